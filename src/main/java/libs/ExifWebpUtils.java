/*
 * Rewrites TIFF-structured EXIF data. writeExif reads the old directory tree with readDirectory
 * into IfdDirectory objects and a list of strip or tile byte ranges, and merges caller-supplied
 * BaseDirectory values into them through convertTags. It then computes every offset up front and
 * emits the header, the directories, the out-of-line payloads and, unless ignoreOldDirs is set,
 * the copied strip data. writeWebp walks a RIFF WebP stream and replaces or adds the EXIF chunk
 * with bytes from generateExifBytes, which runs writeExif over the old chunk or over
 * tiffHeaderBytes. A second group works on 8-word int arrays, least significant word first, and
 * folds 16-word products back to 8 words through shiftLeftReduce and reduce against primeModulus.
 * The rest are separate helpers for byte order, array equality, copying and hashing, EC key
 * creation through CryptoProviders, KML parsing into a directions URL, and a lazily created shared
 * XmpZeroPadding held in a static field.
 */
package libs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.security.AlgorithmParameters;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPrivateKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

import org.conscrypt.OpenSSLProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class ExifWebpUtils {

	public static GlobalState globalState;
	public static final java.lang.String ssdpMulticastAddress = "FF02::C";
	/**
	 * Bound that shiftLeftReduce, copyReduce and multiplyBySmall compare results against through
	 * RequestBody.isAboveModulus; a result above it gets one pass of reduce.
	 */
	public static final int[] primeModulus = new int[]{-19, -1, -1, -1, -1, -1, -1, 2147483647};
	public static final int[] extendedModulus = new int[]{361, 0, 0, 0, 0, 0, 0, 0, -19, -1, -1, -1, -1, -1, -1, 1073741823};
	/**
	 * Filled by the first getSharedInstance call and returned by every later one.
	 */
	public static XmpZeroPadding cachedHolder;
	public static final byte[] pngSignature = new byte[]{-119, 80, 78, 71, 13, 10, 26, 10};
	/**
	 * Starting TIFF input that generateExifBytes passes to writeExif when a WebP file has no EXIF
	 * chunk of its own.
	 */
	public static final byte[] tiffHeaderBytes = new byte[]{77, 77, 0, 42, 0, 0, 0, 8, 0, 0, 0, 0, 0, 0};

	/**
	 * ISO 8859-1 maps each byte to the char of the same value from 0 to 255, so any byte array
	 * round-trips through toBytes; every Java platform must support this charset, so the catch
	 * does not run in practice.
	 */
	public static java.lang.String fromLatin1Bytes(byte[] input) {
		try {
			return new java.lang.String(input, "iso8859-1");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	public static java.lang.String fromBytes(byte[] input) { return fromLatin1Bytes(input); }

	/** The text's ISO 8859-1 bytes, as fromBytes reads them back. */
	public static byte[] toBytes(java.lang.String text) {
		return text.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
	}

	/** Other name of writeExif. */
	public static void rewriteTiff(InputStream tiff, OutputStream out, ArrayList directoriesData, boolean ignoreOldDirs)
			throws IOException, TiffFormatException { writeExif(tiff, out, directoriesData, ignoreOldDirs); }

	/** Other name of writeExif. */
	public static void writeExifTags(InputStream tiff, OutputStream out, ArrayList directoriesData, boolean ignoreOldDirs)
			throws IOException, TiffFormatException { writeExif(tiff, out, directoriesData, ignoreOldDirs); }

	/**
	 * Reads the TIFF structure from jpegToProcess, merges directoriesData into it and writes a
	 * complete TIFF stream to outputStream. The whole layout is computed before anything is
	 * written: root IFD at offset 8, then sub-IFDs, then chained IFDs, then out-of-line payloads
	 * and strip arrays, and finally strip data. The write phase must emit the blocks in exactly
	 * this order, or the stored offsets point at the wrong bytes. With ignoreOldDirs true, strip
	 * tags and chained IFDs are not written and no image data is copied.
	 */
	public static void writeExif(InputStream jpegToProcess,
			 OutputStream outputStream, ArrayList directoriesData, boolean ignoreOldDirs)
					 throws IOException, TiffFormatException {
		RandomAccessReader reader = new RandomAccessReader(jpegToProcess);
		NodeList3 stripInfo = new NodeList3((byte) 0);
		ObjectPool topLevelDirectories;
		// Empty input skips parsing and starts a pool with byte order code 2, which writeShort and
		// writeInt treat as big-endian.
		if (reader.length() > 0L) {
			int tiffByteOrder;
			try {
				// Both accepted marks are the same byte twice, so readShort returns the same value
				// before bigEndian is set: 0x4d4d selects code 2 (big-endian) and 0x4949 selects
				// code 1 (little-endian).
				short byteOrderMark = reader.readShort(0);
				if (byteOrderMark == 0x4d4d) {
					tiffByteOrder = 2;
				} else {
					if (byteOrderMark != 0x4949) {
						throw new TiffFormatException("Unclear distinction between Motorola/Intel byte ordering", null);
					}

					tiffByteOrder = 1;
				}
			} catch (IOException e) {
				throw new TiffFormatException("Couldn't read byte order identifier.", e);
			}

			topLevelDirectories = new ObjectPool((byte) 3, tiffByteOrder);
			// This must be set before the reads below, so that the 42 marker and the first IFD
			// offset are decoded in the file's own byte order.
			reader.bigEndian = tiffByteOrder == 2;
			if (reader.readUnsignedShort(2) != 42) {
				throw new TiffFormatException("TIFF marker not found", null);
			}

			int ifdOffset = reader.readInt(4);
			// Shared with every recursive readDirectory call, so an IFD offset seen twice is not
			// parsed again; this stops pointer loops.
			HashSet processedOffsets = new HashSet();
			IfdDirectory primaryIfd = topLevelDirectories.acquireInstance();
			readDirectory(reader, topLevelDirectories, processedOffsets, ifdOffset, primaryIfd, stripInfo, ignoreOldDirs);
		} else {
			topLevelDirectories = new ObjectPool((byte) 3, 2);
		}

		ArrayList directories = topLevelDirectories.items;
		IfdDirectory imageIfd = null;
		IfdDirectory exifIfd = null;
		IfdDirectory gpsIfd = null;
		IfdDirectory interopIfd = null;
		Iterator directoryIterator = Collections.unmodifiableList(directories).iterator();

		while (directoryIterator.hasNext()) {
			IfdDirectory dirData = (IfdDirectory) directoryIterator.next();
			// -1 marks a top-level image IFD, and only the first one becomes imageIfd. The other
			// three values are the TIFF pointer tags for the Exif, GPS and Interoperability
			// sub-IFDs, the same tags readDirectory follows.
			int directoryTag = dirData.directoryTag;
			if (directoryTag == -1) {
				if (imageIfd == null) {
					imageIfd = dirData;
				}
			} else if (directoryTag == 34665) {
				exifIfd = dirData;
			} else if (directoryTag == 34853) {
				gpsIfd = dirData;
			} else if (directoryTag == 40965) {
				interopIfd = dirData;
			}
		}

		// Input without any image IFD, such as an empty stream, still gets one from the pool, so
		// that ImageIfd values have a target.
		if (imageIfd == null) {
			imageIfd = topLevelDirectories.acquireInstance();
		}

		Iterator sourceIterator = directoriesData.iterator();

		while (sourceIterator.hasNext()) {
			BaseDirectory sourceDirectory = (BaseDirectory) sourceIterator.next();
			// ImageIfd values are merged even when empty; the other kinds only create their
			// sub-IFD when they hold values, so an empty ExifIfd adds no Exif directory.
			if (sourceDirectory instanceof ImageIfd) {
				convertTags(imageIfd, (AbstractBaseHolder) sourceDirectory, topLevelDirectories);
			} else if (sourceDirectory instanceof ExifIfd) {
				if (!sourceDirectory.isEmpty()) {
					if (exifIfd == null) {
						exifIfd = new IfdDirectory();
						exifIfd.directoryTag = 34665;
						topLevelDirectories.addItem(exifIfd);
					}

					convertTags(exifIfd, (AbstractBaseHolder) sourceDirectory, topLevelDirectories);
				}
			} else if (sourceDirectory instanceof GpsIfd) {
				if (!sourceDirectory.isEmpty()) {
					if (gpsIfd == null) {
						gpsIfd = new IfdDirectory();
						gpsIfd.directoryTag = 34853;
						topLevelDirectories.addItem(gpsIfd);
					}

					convertTags(gpsIfd, (AbstractBaseHolder) sourceDirectory, topLevelDirectories);
				}
			} else if (sourceDirectory instanceof InteropIfdDescriptor) {
				if (!sourceDirectory.isEmpty()) {
					// Interop values also need the Exif IFD, because the Interop pointer is
					// written inside the Exif IFD further down.
					if (exifIfd == null) {
						exifIfd = new IfdDirectory();
						exifIfd.directoryTag = 34665;
						topLevelDirectories.addItem(exifIfd);
					}

					if (interopIfd == null) {
						interopIfd = new IfdDirectory();
						interopIfd.directoryTag = 40965;
						topLevelDirectories.addItem(interopIfd);
					}

					convertTags(interopIfd, (AbstractBaseHolder) sourceDirectory, topLevelDirectories);
				}
			}
		}

		// Any Interop pointer entry carried in the Exif IFD's list is dropped, because that
		// pointer is generated from interopIndex when the Exif IFD is written.
		if (exifIfd != null) {
			exifIfd.removeTag(40965);
		}

		ByteBuffer2 headerBuffer = new ByteBuffer2();
		// capacity holds the byte order code given to ObjectPool above, where 2 means big-endian.
		int byteOrderValue = topLevelDirectories.capacity;
		java.util.List allDirectories = Collections.unmodifiableList(directories);
		// Nothing to rewrite: the input is copied through unchanged, or nothing at all is written
		// when ignoreOldDirs is set.
		if (allDirectories.isEmpty()) {
			if (!ignoreOldDirs) {
				copyRange(reader, outputStream, 0L, reader.length());
			}
			return;
		}

		// Finds the first directory tagged -1 again to serve as the root IFD, and takes a fresh
		// one from the pool when there is none.
		Iterator rootIterator = allDirectories.iterator();
		IfdDirectory firstImageIfd;
		do {
			if (!rootIterator.hasNext()) {
				firstImageIfd = null;
				break;
			}
			firstImageIfd = (IfdDirectory) rootIterator.next();
		} while (firstImageIfd.directoryTag != -1);

		IfdDirectory rootIfd = firstImageIfd == null ? topLevelDirectories.acquireInstance() : firstImageIfd;

		// Every non-root directory goes either to the sub-IFDs (positive pointer tag) or to the
		// chained IFDs (any other tag); the two groups end up in different places of the output.
		ArrayList subDirectories = new ArrayList();
		ArrayList extraIfds = new ArrayList();
		for (Object item : allDirectories) {
			IfdDirectory directory = (IfdDirectory) item;
			if (directory == rootIfd) {
				continue;
			}
			if (directory.directoryTag > 0) {
				subDirectories.add(directory);
			} else {
				extraIfds.add(directory);
			}
		}

		ArrayList stripRanges = stripInfo.nodes;
		if (!ignoreOldDirs) {
			// Sorting with MultiComparator fixes the order in which strip data is copied and in
			// which the offset and count arrays list the ranges.
			Collections.sort(stripRanges, new MultiComparator((byte) 10));
		}

		int rootEntryCount = rootIfd.entries.size();
		ArrayList rootEntries = rootIfd.entries;
		// Two extra root entries are reserved for the strip or tile offsets and byte counts, which
		// are written after the regular entries.
		if (!ignoreOldDirs && stripInfo.lowIndex > 0 && !stripRanges.isEmpty()) {
			rootEntryCount += 2;
		}

		// Exif and GPS pointers live in the root IFD; the Interop pointer is counted in the Exif
		// IFD instead.
		for (int i = 0; i < subDirectories.size(); i++) {
			int directoryTag = ((IfdDirectory) subDirectories.get(i)).directoryTag;
			if (directoryTag == 34665 || directoryTag == 34853) {
				++rootEntryCount;
			}
		}

		// Offsets are counted from the TIFF header: 8 header bytes, 2 count bytes, 12 per entry, 4 next-IFD bytes
		ArrayList subDirOffsets = new ArrayList();
		// For example, 5 root entries put the first sub-IFD at 5 * 12 + 14 = 74.
		long dataOffset = rootEntryCount * 12L + 14L;
		for (int i = 0; i < subDirectories.size(); i++) {
			IfdDirectory directory = (IfdDirectory) subDirectories.get(i);
			subDirOffsets.add(Long.valueOf(dataOffset));
			int entryCount = directory.entries.size();
			// The Exif IFD grows by one entry when an Interop IFD exists, matching the pointer
			// that the write loop appends to it.
			if (directory.directoryTag == 34665) {
				for (int j = 0; j < subDirectories.size(); j++) {
					if (((IfdDirectory) subDirectories.get(j)).directoryTag == 40965) {
						++entryCount;
						break;
					}
				}
			}
			// StringUtil.multiplyAdd moves dataOffset past this directory, using 12 bytes per
			// entry plus 6 for the count and the next-IFD pointer.
			dataOffset = StringUtil.multiplyAdd(entryCount, 12L, 6L, dataOffset);
		}

		ArrayList extraIfdOffsets = new ArrayList();
		if (!ignoreOldDirs) {
			for (int i = 0; i < extraIfds.size(); i++) {
				IfdDirectory directory = (IfdDirectory) extraIfds.get(i);
				extraIfdOffsets.add(Long.valueOf(dataOffset));
				dataOffset = StringUtil.multiplyAdd(directory.entries.size(), 12L, 6L, dataOffset);
			}
		}

		ArrayList rootEntryOffsets = new ArrayList();
		// Only payloads longer than 4 bytes get space in the data area; later, the payload loops
		// write only entries whose offset is not -1. Count 3 with element size 2 needs 6 bytes and
		// moves dataOffset by 6, while count 2 with size 2 is 4 bytes and stays inline.
		for (int i = 0; i < rootEntries.size(); i++) {
			SortKey entry = (SortKey) rootEntries.get(i);
			EntryOffset entryOffset = new EntryOffset(entry);
			int count = entry.flags;
			byte elementSize = entry.factory.elementSize;
			if (count * elementSize > 4) {
				entryOffset.offset = dataOffset;
				dataOffset += (long) (count * elementSize);
			}
			rootEntryOffsets.add(entryOffset);
		}

		// -1 marks strip offsets or byte counts that fit inline into their entry
		long stripOffsetsPosition;
		long byteCountsPosition;
		// Each of the two arrays goes into the data area only if it exceeds 4 bytes, offsets first
		// and counts after; an array that fits keeps position -1 and is written into its entry.
		// With dataOffset 200, 3 strips with 4-byte values give offsets at 200, counts at 212 and
		// dataOffset 224, while 1 strip leaves both at -1 and dataOffset at 200.
		if (!ignoreOldDirs && stripInfo.lowIndex > 0 && !stripRanges.isEmpty()) {
			int offsetsSize = stripRanges.size() * stripInfo.first.elementSize;
			if (offsetsSize > 4) {
				byteCountsPosition = dataOffset + offsetsSize;
			} else {
				byteCountsPosition = dataOffset;
				dataOffset = -1L;
			}

			int countsSize = stripRanges.size() * stripInfo.last.elementSize;
			if (countsSize > 4) {
				stripOffsetsPosition = dataOffset;
				dataOffset = countsSize + byteCountsPosition;
			} else {
				stripOffsetsPosition = dataOffset;
				dataOffset = byteCountsPosition;
				byteCountsPosition = -1L;
			}
		} else {
			byteCountsPosition = -1L;
			stripOffsetsPosition = -1L;
		}

		// Sub-IFD payloads and then chained-IFD payloads are placed after the strip arrays, in the
		// same order the payload write loops use.
		ArrayList subDirEntryOffsets = new ArrayList();
		for (int i = 0; i < subDirectories.size(); i++) {
			IfdDirectory directory = (IfdDirectory) subDirectories.get(i);
			ArrayList entryOffsets = new ArrayList();
			ArrayList entries = directory.entries;
			for (int j = 0; j < entries.size(); j++) {
				SortKey entry = (SortKey) entries.get(j);
				EntryOffset entryOffset = new EntryOffset(entry);
				int count = entry.flags;
				byte elementSize = entry.factory.elementSize;
				if (count * elementSize > 4) {
					entryOffset.offset = dataOffset;
					dataOffset += (long) (count * elementSize);
				}
				entryOffsets.add(entryOffset);
			}
			subDirEntryOffsets.add(entryOffsets);
		}

		ArrayList extraIfdEntryOffsets = new ArrayList();
		if (!ignoreOldDirs) {
			for (int i = 0; i < extraIfds.size(); i++) {
				IfdDirectory directory = (IfdDirectory) extraIfds.get(i);
				ArrayList entryOffsets = new ArrayList();
				ArrayList entries = directory.entries;
				for (int j = 0; j < entries.size(); j++) {
					SortKey entry = (SortKey) entries.get(j);
					EntryOffset entryOffset = new EntryOffset(entry);
					int count = entry.flags;
					byte elementSize = entry.factory.elementSize;
					if (count * elementSize > 4) {
						entryOffset.offset = dataOffset;
						dataOffset += (long) (count * elementSize);
					}
					entryOffsets.add(entryOffset);
				}
				extraIfdEntryOffsets.add(entryOffsets);
			}
		}

		// Strip data is packed back to back after all payloads, and range.end holds each strip's
		// byte count. With dataOffset 300 and lengths 100 and 50, the strips start at 300 and 400.
		long[] stripDataOffsets = new long[stripRanges.size()];
		if (!ignoreOldDirs) {
			long position = dataOffset;
			for (int i = 0; i < stripRanges.size(); i++) {
				stripDataOffsets[i] = position;
				position += ((ByteRange) stripRanges.get(i)).end;
			}
		}

		// Byte order mark, 42 and root IFD offset 8, matching the layout computed above.
		writeShort(headerBuffer, byteOrderValue == 2 ? 0x4d4d : 0x4949, byteOrderValue);
		writeShort(headerBuffer, 42, byteOrderValue);
		writeInt(headerBuffer, 8, byteOrderValue);
		writeShort(headerBuffer, rootEntryCount, byteOrderValue);
		for (int i = 0; i < rootEntries.size(); i++) {
			writeEntry(headerBuffer, (SortKey) rootEntries.get(i), (EntryOffset) rootEntryOffsets.get(i), byteOrderValue);
		}

		// Sub-IFD pointers are LONG entries with a single value
		for (int i = 0; i < subDirectories.size(); i++) {
			int directoryTag = ((IfdDirectory) subDirectories.get(i)).directoryTag;
			if (directoryTag == 34665 || directoryTag == 34853) {
				// Each pointer is a single LONG holding the offset planned for that sub-IFD in
				// subDirOffsets.
				long pointer = (int) ((Long) subDirOffsets.get(i)).longValue();
				writeShort(headerBuffer, directoryTag, byteOrderValue);
				writeShort(headerBuffer, 4, byteOrderValue);
				writeInt(headerBuffer, 1, byteOrderValue);
				writeInt(headerBuffer, (int) pointer, byteOrderValue);
			}
		}

		if (!ignoreOldDirs && stripInfo.lowIndex > 0 && !stripRanges.isEmpty()) {
			// The tags and types recorded by readDirectory are reused, so the offsets keep the
			// element size of the source and tile tags stay tile tags.
			writeShort(headerBuffer, stripInfo.lowIndex, byteOrderValue);
			writeShort(headerBuffer, stripInfo.first.code, byteOrderValue);
			writeInt(headerBuffer, stripRanges.size(), byteOrderValue);
			if (stripOffsetsPosition != -1L) {
				writeInt(headerBuffer, (int) stripOffsetsPosition, byteOrderValue);
			} else {
				// Inline values are padded to fill the 4-byte value field of the entry.
				headerBuffer.write(encodeLongs(stripDataOffsets, byteOrderValue, stripInfo.first.elementSize, 4));
			}

			writeShort(headerBuffer, stripInfo.highIndex, byteOrderValue);
			writeShort(headerBuffer, stripInfo.last.code, byteOrderValue);
			writeInt(headerBuffer, stripRanges.size(), byteOrderValue);
			int rangeCount = stripRanges.size();
			long[] byteCounts = new long[rangeCount];
			for (int i = 0; i < rangeCount; i++) {
				byteCounts[i] = ((ByteRange) stripRanges.get(i)).end;
			}

			if (byteCountsPosition != -1L) {
				writeInt(headerBuffer, (int) byteCountsPosition, byteOrderValue);
			} else {
				headerBuffer.write(encodeLongs(byteCounts, byteOrderValue, stripInfo.last.elementSize, 4));
			}
		}

		// The root's next-IFD pointer links to the first chained IFD; each chained IFD then points
		// at the next one, and the last one writes 0.
		int firstExtraIfdOffset;
		if (!ignoreOldDirs && !extraIfds.isEmpty()) {
			firstExtraIfdOffset = ((Long) extraIfdOffsets.get(0)).intValue();
		} else {
			firstExtraIfdOffset = 0;
		}
		writeInt(headerBuffer, firstExtraIfdOffset, byteOrderValue);

		for (int i = 0; i < subDirectories.size(); i++) {
			IfdDirectory directory = (IfdDirectory) subDirectories.get(i);
			java.util.List entryOffsets = (java.util.List) subDirEntryOffsets.get(i);
			int entryCount = directory.entries.size();
			int interopIndex = -1;
			// Locates the Interop directory so that its pointer can be appended to the Exif
			// entries, with the offset taken from subDirOffsets.
			if (directory.directoryTag == 34665) {
				for (int j = 0; j < subDirectories.size(); j++) {
					if (((IfdDirectory) subDirectories.get(j)).directoryTag == 40965) {
						++entryCount;
						interopIndex = j;
						break;
					}
				}
			}

			writeShort(headerBuffer, entryCount, byteOrderValue);
			ArrayList entries = directory.entries;
			for (int j = 0; j < entries.size(); j++) {
				writeEntry(headerBuffer, (SortKey) entries.get(j), (EntryOffset) entryOffsets.get(j), byteOrderValue);
			}

			if (interopIndex != -1) {
				long pointer = (int) ((Long) subDirOffsets.get(interopIndex)).longValue();
				writeShort(headerBuffer, 40965, byteOrderValue);
				writeShort(headerBuffer, 4, byteOrderValue);
				writeInt(headerBuffer, 1, byteOrderValue);
				writeInt(headerBuffer, (int) pointer, byteOrderValue);
			}

			// Sub-IFDs are not chained, so their next-IFD pointer is 0.
			writeInt(headerBuffer, 0, byteOrderValue);
		}

		if (!ignoreOldDirs) {
			for (int i = 0; i < extraIfds.size(); i++) {
				IfdDirectory directory = (IfdDirectory) extraIfds.get(i);
				java.util.List entryOffsets = (java.util.List) extraIfdEntryOffsets.get(i);
				writeShort(headerBuffer, directory.entries.size(), byteOrderValue);
				ArrayList entries = directory.entries;
				for (int j = 0; j < entries.size(); j++) {
					writeEntry(headerBuffer, (SortKey) entries.get(j), (EntryOffset) entryOffsets.get(j), byteOrderValue);
				}

				int nextIfdOffset = i == extraIfds.size() - 1 ? 0 : ((Long) extraIfdOffsets.get(i + 1)).intValue();
				writeInt(headerBuffer, nextIfdOffset, byteOrderValue);
			}
		}

		// Payloads are written in the same order their offsets were assigned: root entries, strip
		// arrays, sub-IFD entries, then chained-IFD entries.
		for (int i = 0; i < rootEntryOffsets.size(); i++) {
			EntryOffset entryOffset = (EntryOffset) rootEntryOffsets.get(i);
			if (entryOffset.offset != -1L) {
				headerBuffer.write(entryOffset.entry.payload);
			}
		}

		if (!ignoreOldDirs) {
			if (stripOffsetsPosition != -1L) {
				headerBuffer.write(encodeLongs(stripDataOffsets, byteOrderValue, stripInfo.first.elementSize, -1));
			}

			if (byteCountsPosition != -1L) {
				int rangeCount = stripRanges.size();
				long[] byteCounts = new long[rangeCount];
				for (int i = 0; i < rangeCount; i++) {
					byteCounts[i] = ((ByteRange) stripRanges.get(i)).end;
				}

				headerBuffer.write(encodeLongs(byteCounts, byteOrderValue, stripInfo.last.elementSize, -1));
			}
		}

		for (int i = 0; i < subDirEntryOffsets.size(); i++) {
			for (Object item : (java.util.List) subDirEntryOffsets.get(i)) {
				EntryOffset entryOffset = (EntryOffset) item;
				if (entryOffset.offset != -1L) {
					headerBuffer.write(entryOffset.entry.payload);
				}
			}
		}

		if (!ignoreOldDirs) {
			for (int i = 0; i < extraIfdEntryOffsets.size(); i++) {
				for (Object item : (java.util.List) extraIfdEntryOffsets.get(i)) {
					EntryOffset entryOffset = (EntryOffset) item;
					if (entryOffset.offset != -1L) {
						headerBuffer.write(entryOffset.entry.payload);
					}
				}
			}
		}

		// Header and all directory data go out in one write; the buffer's size is then the output
		// position where strip data begins.
		outputStream.write(headerBuffer.toByteArray());
		if (ignoreOldDirs) {
			return;
		}

		if (!stripRanges.isEmpty()) {
			long written = headerBuffer.size();

			for (int i = 0; i < stripRanges.size(); i++) {
				ByteRange range = (ByteRange) stripRanges.get(i);
				long target = stripDataOffsets[i];
				// Zero padding in chunks of up to 1024 bytes fills any gap up to the planned
				// offset of this strip, so the offsets already written stay correct.
				if (written < target) {
					byte[] padding = new byte[1024];
					int chunk;
					for (long remaining = target - written; remaining > 0L; remaining -= (long) chunk) {
						chunk = (int) Math.min(remaining, 1024L);
						outputStream.write(padding, 0, chunk);
					}
				}

				copyRange(reader, outputStream, range.start, range.end);
				// range.end is the strip length, so the next gap is measured from the end of this
				// strip.
				written = range.end + target;
			}
			return;
		}

		// Without strip ranges, the input bytes beyond dataOffset are copied as they are.
		if (reader.length() > dataOffset) {
			copyRange(reader, outputStream, dataOffset, reader.length() - dataOffset);
		}
	}

	/**
	 * RequestBody.add builds the 16-word tmp from x, and shiftLeftReduce folds it back into the 8
	 * words of z.
	 */
	public static void square(int[] x, int[] z) {
		int[] tmp = new int[16];
		RequestBody.add(x, tmp);
		shiftLeftReduce(tmp, z);
	}

	/**
	 * When RequestBody.subtract returns nonzero, z is corrected by subtracting 19 from the low
	 * word, passing the borrow up through CharStringBase.propagateCarry and adding 2^31 to the top
	 * word; these are the opposite steps to reduce.
	 */
	public static void subtractMod(int[] x, int[] y, int[] z) {
		if (RequestBody.subtract(x, y, z) != 0) {
			long low = (z[0] & 0xffffffffL) - 19L;
			z[0] = (int) low;
			long carry = low >> 32;
			if (carry != 0L) {
				carry = CharStringBase.propagateCarry(7, 1, z);
			}

			z[7] = (int) ((z[7] & 0xffffffffL) + 2147483648L + carry);
		}
	}

	/**
	 * Applies the step of square count times, reusing one 16-word buffer. The first step runs
	 * before the loop, so a count of 0 or less still applies it once, and count 3 means one step
	 * plus two loop passes.
	 */
	public static void squareRepeated(int count, int[] x, int[] z) {
		int[] tmp = new int[16];
		RequestBody.add(x, tmp);
		shiftLeftReduce(tmp, z);

		for (--count; count > 0; --count) {
			RequestBody.add(z, tmp);
			shiftLeftReduce(tmp, z);
		}

	}

	/**
	 * Least significant byte first, as RIFF chunk sizes need: 0x01020304 becomes 04 03 02 01.
	 */
	public static byte[] intToBytesLE(int value) {
		return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
	}

	/**
	 * Keeps only the low 16 bits and pads to 4 lower-case hex digits: 0xABC gives "0abc" and -1
	 * gives "ffff".
	 */
	public static final java.lang.String toHex16(int value) {
		java.lang.String hex = Integer.toString(value & 0xffff, 16);
		int length = hex.length();
		java.lang.String padding = "";

		for (int i = 0; i < 4 - length; ++i) {
			padding = padding.concat("0");
		}

		return padding.concat(hex);
	}

	/**
	 * Combines 4 bytes least significant first; a stream that ends early makes readFully throw
	 * IOException.
	 */
	public static int readIntLE(UncheckedBufferedInputStream input) throws IOException {
		byte[] bytes = readFully(input, 4);
		return (bytes[3] & 0xFF) << 24 |
				(bytes[2] & 0xFF) << 16 |
				(bytes[1] & 0xFF) << 8  |
				(bytes[0] & 0xFF);
	}

	// Helper method to read bytes from RandomAccessReader and convert to long values based on TIFF data type
	public static long[] readValues(RandomAccessReader reader, int entryOffset, TiffDataType typeFactory,
									int flags, int tiffByteOrder) throws IOException {
		// Rejects a negative count, or one whose total size exceeds the whole input, before the
		// result array is allocated.
		if (flags < 0 || (long) flags * typeFactory.elementSize > reader.length()) {
			throw new IOException("Invalid value count: " + flags);
		}
		long[] result = new long[flags];
		int typeSize = typeFactory.elementSize;
		long totalSize = (long) flags * typeSize;

		// Values up to 4 bytes sit in the entry's value field at entry + 8, and larger ones are
		// found through the offset stored there. For example, 2 SHORTs (4 bytes) are read inline,
		// while 3 SHORTs (6 bytes) are read from the offset stored there.
		int offset = entryOffset + 8;
		if (totalSize > 4) {
			offset = reader.readInt(offset);
		}

		byte[] bytes = reader.readBytes(offset, (int) totalSize);

		for (int i = 0; i < flags; i++) {
			long value = 0;
			// Only 2- and 4-byte elements are decoded, as unsigned values with tiffByteOrder 2
			// meaning big-endian; any other element size yields zeros.
			switch (typeSize) {
				case 2: // Short/Unsigned Short
					if (tiffByteOrder == 2) { // Big endian
						value = ((bytes[i * typeSize] & 0xFF) << 8) |
								(bytes[i * typeSize+1] & 0xFF);
					} else { // Little endian
						value = ((bytes[i * typeSize+1] & 0xFF) << 8) |
								(bytes[i * typeSize] & 0xFF);
					}
					break;
				case 4: // Long/Unsigned Long
					if (tiffByteOrder == 2) { // Big endian
						value = ((long)(bytes[i * typeSize] & 0xFF) << 24) |
								((long)(bytes[i * typeSize+1] & 0xFF) << 16) |
								((long)(bytes[i * typeSize+2] & 0xFF) << 8) |
								((long)(bytes[i * typeSize+3] & 0xFF));
					} else { // Little endian
						value = ((long)(bytes[i * typeSize+3] & 0xFF) << 24) |
								((long)(bytes[i * typeSize+2] & 0xFF) << 16) |
								((long)(bytes[i * typeSize+1] & 0xFF) << 8) |
								((long)(bytes[i * typeSize] & 0xFF));
					}
					break;

				default:
					value = 0;
					break;
			}
			result[i] = value;
		}

		return result;
	}

	public static BlockSink createBlockSink() {
		Errors initialBuffer = new Errors((byte) 21);
		Errors extendedBufferProvider = new Errors((byte) 22);
		return new BlockSink(initialBuffer, extendedBufferProvider, false, (byte) 10);
	}

	/**
	 * Parses the IFD at ifdOffset into originalIfdDirectory, recursing into Exif, GPS and Interop
	 * pointers and following the next-IFD chain, with each new IfdDirectory added to objectPool.
	 * Strip and tile offset and count tags are not stored as entries; when ignoreOldDirs is false
	 * their values go into offsetInformationList as ByteRange objects. Offset 0, or an offset
	 * already in visitedIfdOffsets, ends the recursion.
	 */
	public static void readDirectory(RandomAccessReader reader,
			ObjectPool objectPool,
			HashSet visitedIfdOffsets,
			int ifdOffset,
			IfdDirectory originalIfdDirectory,
			NodeList3 offsetInformationList, boolean ignoreOldDirs) throws IOException {
		int byteOrder = objectPool.capacity;
		ArrayList byteRanges = offsetInformationList.nodes;
		if (ifdOffset != 0 && visitedIfdOffsets.add(ifdOffset)) {
			// Ranges appended from this index on belong to this directory, so the counts read
			// later are paired with the offsets read by the same IFD.
			int firstRange = byteRanges.size();
			int entryCount = reader.readUnsignedShort(ifdOffset);
			int parentDirectoryTag = originalIfdDirectory.directoryTag;
			// Each entry records its descriptor class, chosen from the pointer tag that led to
			// this directory.
			Class dirClass = ImageIfd.class;
			if (parentDirectoryTag != -1) {
				if (parentDirectoryTag == 34665) dirClass = ExifIfd.class;
				else if (parentDirectoryTag == 34853) dirClass = GpsIfd.class;
				else if (parentDirectoryTag == 40965) dirClass = InteropIfdDescriptor.class;
			}

			for (int entryIndex = 0; entryIndex < entryCount; ++entryIndex) {
				int tagOffset = ifdOffset + 2 + 12 * entryIndex;
				int tag = reader.readUnsignedShort(tagOffset);
				short typeCode = reader.readShort(tagOffset + 2);
				int flags = reader.readInt(tagOffset + 4);
				// Entries for which TiffDataType.fromCode returns null are skipped entirely.
				TiffDataType factory = TiffDataType.fromCode(typeCode);
				if (factory != null) {
					if (tag != 34665 && tag != 34853 && tag != 40965) {
						// TIFF strip (273, 279) and tile (324, 325) offset and byte count tags.
						// Each offset value creates a ByteRange with end 0, and a later count tag
						// replaces each range with one whose end is the byte count. Counts without
						// earlier offsets in the same IFD are dropped by the index check.
						if (tag == 273 || tag == 324 || tag == 279 || tag == 325) {
							if (!ignoreOldDirs) {
								if (tag != 273 && tag != 324) {
									offsetInformationList.highIndex = tag;
									offsetInformationList.last = factory;
									long[] offsets = readValues(reader, tagOffset, factory, flags, byteOrder);
									for (int i = 0; i < offsets.length; i++) {
										if (firstRange + i < byteRanges.size()) {
											ByteRange existingRange = (ByteRange) byteRanges.get(firstRange + i);
											byteRanges.set(firstRange + i, new ByteRange(existingRange.start, offsets[i]));
										}
									}
								} else {
									offsetInformationList.lowIndex = tag;
									offsetInformationList.first = factory;
									long[] offsets = readValues(reader, tagOffset, factory, flags, byteOrder);
									for (long off : offsets)
										byteRanges.add(new ByteRange(off, 0L));
								}
							}
						}
						else {
							// Other tags are copied as raw bytes; the bounds check drops an entry
							// whose data would lie outside the input instead of failing.
							long dataSize = (long) flags * factory.elementSize;
							tagOffset += 8;
							if (dataSize > 4L) tagOffset = reader.readInt(tagOffset);
							if (tagOffset >= 0 && (long) tagOffset + dataSize <= reader.length()) {
								byte[] data = reader.readBytes(tagOffset, (int) dataSize);
								SortKey exifEntry = new SortKey(tag, factory, flags, data, dirClass);
								originalIfdDirectory.entries.add(exifEntry);
							}
						}
					} else {
						// Pointer tags become a new IfdDirectory carrying the tag, which is parsed
						// from the offset in the value field.
						tagOffset += 8;
						int subDirOffset = reader.readInt(tagOffset);
						IfdDirectory subDir = new IfdDirectory();
						subDir.directoryTag = tag;
						objectPool.addItem(subDir);
						readDirectory(reader, objectPool, visitedIfdOffsets, subDirOffset, subDir, offsetInformationList, ignoreOldDirs);
					}
				}
			}

			// The 4-byte next-IFD pointer follows the last 12-byte entry.
			int nextDirOffset = reader.readInt(ifdOffset + 2 + 12 * entryCount);
			if (nextDirOffset != 0) {
				IfdDirectory nextDir = new IfdDirectory();
				objectPool.addItem(nextDir);
				readDirectory(reader, objectPool, visitedIfdOffsets, nextDirOffset, nextDir, offsetInformationList, ignoreOldDirs);
			}
		}
	}

	/**
	 * Adds 19 to the low word, passes any carry up through CharStringBase.propagateBorrow and
	 * subtracts 2^31 from the top word; callers apply it once when a result is above primeModulus.
	 */
	public static void reduce(int[] value) {
		long low = (value[0] & 0xffffffffL) + 19L;
		value[0] = (int) low;
		long carry = low >> 32;
		if (carry != 0L) {
			carry = CharStringBase.propagateBorrow(7, 1, value);
		}

		value[7] = (int) ((0xffffffffL & value[7]) - 2147483648L + carry);
	}

	/**
	 * Writes one 12-byte entry: tag (entryDesc.order), type code, count, then either the offset
	 * from entryOffset or the inline payload. A null payload, or one over 4 bytes, writes the
	 * offset; a shorter payload is padded with zeros, so 2 payload bytes are followed by 2 zero
	 * bytes.
	 */
	public static void writeEntry(ByteBuffer2 exifDataBuffer,
			SortKey entryDesc, EntryOffset entryOffset, int byteOrderPlaceholder) throws IOException {
		writeShort(exifDataBuffer, entryDesc.order, byteOrderPlaceholder);
		TiffDataType factory = entryDesc.factory;
		writeShort(exifDataBuffer, factory.code, byteOrderPlaceholder);
		int flags = entryDesc.flags;
		writeInt(exifDataBuffer, flags, byteOrderPlaceholder);
		int totalDataSize = flags * factory.elementSize;

		byte[] entryPayloadIfInline = entryDesc.payload;
		if (entryPayloadIfInline == null) {
			writeInt(exifDataBuffer, (int) entryOffset.offset, byteOrderPlaceholder);
		} else if (totalDataSize > 4) {
			writeInt(exifDataBuffer, (int) entryOffset.offset, byteOrderPlaceholder);
		} else {
			exifDataBuffer.write(entryPayloadIfInline);
			for (int i = 0; i < 4 - entryPayloadIfInline.length; ++i) {
				exifDataBuffer.write(0);
			}
		}
	}

	/**
	 * Folds a 16-word product into 8 words. The loop gathers every bit from position 255 upward
	 * (the top bit of word 7 and words 8 to 15); each word of that value times 19 is added to the
	 * matching low product word with carry. Bit 255 of the sum, minus bit 255 of product[7]
	 * (already in the shifted part), plus twice the overflow above word 7, is multiplied by 19 and
	 * added once more. Word 7 keeps 31 bits, and one reduce follows when the result is above
	 * primeModulus.
	 */
	public static void shiftLeftReduce(int[] product, int[] result) {
		int previous;
		int topWord = previous = product[7];
		int index = 0;
		while (index < 8) {
			int word = product[8 + index];
			result[index] = previous >>> 31 | word << 1;
			index++;
			previous = word;
		}

		long sum0 = (result[0] & 0xffffffffL) * 19L + (product[0] & 0xffffffffL);
		result[0] = (int) sum0;
		long sum1 = (result[1] & 0xffffffffL) * 19L + (product[1] & 0xffffffffL) + (sum0 >>> 32);
		result[1] = (int) sum1;
		long sum2 = (result[2] & 0xffffffffL) * 19L + (product[2] & 0xffffffffL) + (sum1 >>> 32);
		result[2] = (int) sum2;
		long sum3 = (result[3] & 0xffffffffL) * 19L + (product[3] & 0xffffffffL) + (sum2 >>> 32);
		result[3] = (int) sum3;
		long sum4 = (result[4] & 0xffffffffL) * 19L + (product[4] & 0xffffffffL) + (sum3 >>> 32);
		result[4] = (int) sum4;
		long sum5 = (result[5] & 0xffffffffL) * 19L + (product[5] & 0xffffffffL) + (sum4 >>> 32);
		result[5] = (int) sum5;
		long sum6 = (result[6] & 0xffffffffL) * 19L + (product[6] & 0xffffffffL) + (sum5 >>> 32);
		result[6] = (int) sum6;
		long sum7 = 19L * (result[7] & 0xffffffffL) + (0xffffffffL & product[7]) + (sum6 >>> 32);
		int lowWord = (int) sum7;
		result[7] = lowWord;
		result[7] = CharStringBase.addScaledCarry(7,
				((lowWord >>> 31) - (topWord >>> 31) + ((int) (sum7 >>> 32) << 1)) * 19, result)
				+ (0x7fffffff & lowWord);
		if (RequestBody.isAboveModulus(result, primeModulus)) {
			reduce(result);
		}

	}

	/**
	 * Copies source into target through CharStringBase.copyWithCarry, then brings a value above
	 * primeModulus down with one reduce.
	 */
	public static void copyReduce(int[] source, int[] target) {
		CharStringBase.copyWithCarry(8, 0, source, target);
		if (RequestBody.isAboveModulus(target, primeModulus)) {
			reduce(target);
		}

	}

	/**
	 * Copies every RIFF chunk except EXIF unchanged with its padding, and writes the first EXIF
	 * chunk rewritten by generateExifBytes; later EXIF chunks are not kept. The chunk loop has no
	 * normal exit: it ends when an IOException is thrown, normally by readFully at end of stream,
	 * and the whole output is written from the handler. Input without the RIFF or WEBP marker is
	 * logged and nothing is written.
	 */
	public static void writeWebp(UncheckedBufferedInputStream input, OutputStream outputStream, ArrayList directoriesData)
		throws IOException {
		ByteBuffer2 otherChunksBuffer = new ByteBuffer2();
		java.lang.String riffHeader = new java.lang.String(readFully(input, 4));
		if (!riffHeader.equals("RIFF")) {
			ErrorLog.log("Invalid WebP file structure: missing RIFF header.");
			return;
		}
		// The old RIFF size is read and discarded; a new one is computed from the rebuilt chunks.
		readIntLE(input);
		java.lang.String webpIdentifier = new java.lang.String(readFully(input, 4));
		if (!webpIdentifier.equals("WEBP")) {
			ErrorLog.log("Invalid WebP file structure: missing WEBP form type.");
			return;
		}

		boolean isExifProcessed = false;

		try {
			while (true) {
				byte[] type = readFully(input, 4);
				int length = readIntLE(input);
				if (length < 0) {
					throw new IOException("Invalid WebP chunk length: " + length);
				}
				byte[] chunkData = readFully(input, length);
				// RIFF chunks are padded to even length, so an odd length is followed by one byte;
				// it is skipped here and written back as 0 when the chunk is copied.
				if (length % 2 != 0) {
					input.skip(1L);
				}
				if (new java.lang.String(type).equals("EXIF")) {
					// Only the first EXIF chunk is rewritten, later ones are dropped
					if (!isExifProcessed) {
						byte[] exifBytesFinal = generateExifBytes(directoriesData, chunkData);
						// A null or empty result from generateExifBytes drops the EXIF chunk
						// instead of writing an empty one.
						if (exifBytesFinal != null && exifBytesFinal.length > 0) {
							otherChunksBuffer.write("EXIF".getBytes());
							otherChunksBuffer.write(intToBytesLE(exifBytesFinal.length));
							otherChunksBuffer.write(exifBytesFinal);
							if (exifBytesFinal.length % 2 != 0) {
								otherChunksBuffer.write(0);
							}
						}
						isExifProcessed = true;
					}
				} else {
					otherChunksBuffer.write(type);
					otherChunksBuffer.write(intToBytesLE(length));
					otherChunksBuffer.write(chunkData);
					if (length % 2 != 0) {
						otherChunksBuffer.write(0x00);
					}
				}
			}
		} catch (IOException e) {
			// If no EXIF chunk was seen, one is built from directoriesData alone and appended
			// after the other chunks.
			if (!isExifProcessed) {
				byte[] exifBytesFinal = generateExifBytes(directoriesData, null);
				if (exifBytesFinal != null && exifBytesFinal.length > 0) {
					otherChunksBuffer.write("EXIF".getBytes());
					otherChunksBuffer.write(intToBytesLE(exifBytesFinal.length));
					otherChunksBuffer.write(exifBytesFinal);
					if (exifBytesFinal.length % 2 != 0) {
						otherChunksBuffer.write(0);
					}
				}
			}
			outputStream.write("RIFF".getBytes());
			// The size counts the 4 bytes of WEBP plus all chunks, so 1000 bytes of chunks give
			// 1004.
			int riffContentSize = otherChunksBuffer.size() + 4;
			outputStream.write(intToBytesLE(riffContentSize));
			outputStream.write("WEBP".getBytes());
			synchronized (otherChunksBuffer) {
				outputStream.write(otherChunksBuffer.buffer, 0, otherChunksBuffer.size());
			}
		}
	}

	/**
	 * Treats high as a word above value[7]. The bits from 255 up (high shifted left by one, plus
	 * the top bit of value[7]) are multiplied by 19 and added back through
	 * CharStringBase.addScaledCarry, and value[7] keeps its lower 31 bits. High 1 with that top
	 * bit set folds in (2 | 1) * 19 = 57.
	 */
	public static void multiplyBySmall(int high, int[] value) {
		int topWord = value[7];
		value[7] = CharStringBase.addScaledCarry(7, (high << 1 | topWord >>> 31) * 19, value) + (topWord & 0x7fffffff);
		if (RequestBody.isAboveModulus(value, primeModulus)) {
			reduce(value);
		}

	}

	/**
	 * Writes a 2-byte unsigned integer to the output stream, accounting for byte order.
	 *
	 * @param output the output stream
	 * @param value the integer value to write
	 * @param byteOrder the byte order (little endian or Motorola)
	 */
	public static void writeShort(ByteBuffer2 output, int value, int byteOrder) {
		// Code 2 writes the high byte first, any other code the low byte first. Bits above 16 are
		// dropped, so 0x12345 with code 2 gives 23 45.
		if (byteOrder == 2) {
			output.write(value >> 8 & 255);
			output.write(value & 255);
		} else {
			output.write(value & 255);
			output.write(value >> 8 & 255);
		}

	}

	/**
	 * Writes a 4-byte signed integer to the output stream, accounting for byte order.
	 *
	 * @param output the output stream
	 * @param value the integer value to write
	 * @param byteOrder the byte order
	 */
	public static void writeInt(ByteBuffer2 output, int value, int byteOrder) {
		// Code 2 gives 0x01020304 as 01 02 03 04, any other code as 04 03 02 01.
		if (byteOrder == 2) {
			output.write(value >> 24 & 255);
			output.write(value >> 16 & 255);
			output.write(value >> 8 & 255);
			output.write(value & 255);
		} else {
			output.write(value & 255);
			output.write(value >> 8 & 255);
			output.write(value >> 16 & 255);
			output.write(value >> 24 & 255);
		}

	}

	public static void acceptBuilder(HtmlNode visitor, StringBuilder builder) {
		visitor.visit(new EditActionController(builder, (byte) 24));
	}

	/** Same as {@link #acceptBuilder(HtmlNode, StringBuilder)}. */
	public static void write(HtmlNode visitor, StringBuilder builder) { acceptBuilder(visitor, builder); }

	/**
	 * Two nulls or the same array are equal, and one null is not; otherwise lengths are compared
	 * first, then bytes up to the first difference.
	 */
	public static boolean bytesEqual(byte[] first, byte[] second) {
		if (first == second) {
			return true;
		} else if (first != null && second != null) {
			if (first.length != second.length) {
				return false;
			} else {
				for (int i = 0; i != first.length; ++i) {
					if (first[i] != second[i]) {
						return false;
					}
				}

				return true;
			}
		} else {
			return false;
		}
	}

	/**
	 * Same rules as bytesEqual, for int arrays.
	 */
	public static boolean intArraysEqual(int[] first, int[] second) {
		if (first == second) {
			return true;
		} else if (first != null && second != null) {
			if (first.length != second.length) {
				return false;
			} else {
				for (int i = 0; i != first.length; ++i) {
					if (first[i] != second[i]) {
						return false;
					}
				}

				return true;
			}
		} else {
			return false;
		}
	}

	/**
	 * Null gives null; otherwise the result is a new array with the same contents.
	 */
	public static byte[] cloneBytes(byte[] source) {
		if (source == null) {
			return null;
		} else {
			byte[] copy = new byte[source.length];
			System.arraycopy(source, 0, copy, 0, source.length);
			return copy;
		}
	}

	/**
	 * Same as cloneBytes, for int arrays.
	 */
	public static int[] cloneInts(int[] source) {
		if (source == null) {
			return null;
		} else {
			int[] copy = new int[source.length];
			System.arraycopy(source, 0, copy, 0, source.length);
			return copy;
		}
	}

	/** Same as {@link #cloneInts(int[])}. */
	public static int[] copyInts(int[] source) { return cloneInts(source); }

	/**
	 * Unlike bytesEqual, the loop ORs the XOR of every byte pair and checks once at the end, so it
	 * visits every byte whatever the position of the first difference. A length mismatch still
	 * returns at once.
	 */
	public static boolean constantTimeEquals(byte[] first, byte[] second) {
		if (first == second) {
			return true;
		} else if (first != null && second != null) {
			if (first.length != second.length) {
				return false;
			} else {
				int difference = 0;

				for (int i = 0; i != first.length; ++i) {
					difference |= first[i] ^ second[i];
				}

				if (difference == 0) {
					return true;
				} else {
					return false;
				}
			}
		} else {
			return false;
		}
	}

	/**
	 * Copies length bytes from start in chunks of at most 4096; a length of 0 or less writes
	 * nothing. Positions are cast to int for readBytes.
	 */
	public static void copyRange(RandomAccessReader reader,
			OutputStream outputStream, long start, long length) throws IOException {
		long bytesRemaining = length;

		while (bytesRemaining > 0) {
			int bytesToProcess = (int) Math.min(bytesRemaining, 4096);
			byte[] bytes = reader.readBytes((int) start, bytesToProcess);
			outputStream.write(bytes);
			int bytesProcessed = bytesToProcess;
			bytesRemaining -= bytesProcessed;
			start += bytesProcessed;
		}

	}

	/**
	 * Runs writeExif with ignoreOldDirs set, so only directories and their payloads are produced,
	 * without strip data or chained IFDs. It reads the old EXIF bytes, or tiffHeaderBytes when
	 * there are none. Any exception is printed and turned into null, which writeWebp treats as no
	 * EXIF chunk.
	 */
	public static byte[] generateExifBytes(ArrayList directoriesData, byte[] originalRawExifBytes) {
		try {
			ByteBuffer2 outputStream = new ByteBuffer2();
			ByteSource2 inputSource;
			if (originalRawExifBytes != null) {
				inputSource = new ByteSource2(originalRawExifBytes);
			}
			else {
				inputSource = new ByteSource2(tiffHeaderBytes);
			}
			writeExif(inputSource, outputStream, directoriesData, true);
			return outputStream.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * True for two nulls or the same object; otherwise o1.equals(o2), and false when o1 is null.
	 */
	public static boolean equalsNullSafe(Object o1, Object o2) {
		return o1 == o2 || (o1 != null && o1.equals(o2));
	}

	public static void fillBytes(byte b, byte[] buf) {
		for (int i = 0; i < buf.length; ++i) {
			buf[i] = b;
		}
	}

	public static void clearLongs(long[] values) {
		for (int i = 0; i < values.length; ++i) {
			values[i] = 0L;
		}

	}

	/**
	 * Walks from start toward end by step, end included, and returns the first index whose char is
	 * not a double quote; it returns -1 when all are quotes or step is 0. For the text "ab"
	 * including its quotes, a forward scan from 0 to 3 returns 1 and a backward scan from 3 to 0
	 * returns 2.
	 */
	public static int findNonQuote(int start, int end, int step, java.lang.String text) {
		if (step == 0) {
			return -1;
		} else {
			for (; step > 0 ? end >= start : start >= end; start += step) {
				if (text.charAt(start) != "\"".charAt(0)) {
					return start;
				}
			}

			return -1;
		}
	}

	/**
	 * Reverse of fromLatin1Bytes; String.getBytes replaces characters above 255 with '?'.
	 */
	public static byte[] toLatin1Bytes(java.lang.String text) {
		try {
			return text.getBytes("iso8859-1");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/**
	 * Looks up EC AlgorithmParameters from the Conscrypt provider, then from
	 * CryptoProviders.fallbackProvider, then from the platform default; only a failure of the last
	 * lookup reaches the caller. initProviders runs first, so conscryptProvider is read after
	 * setup.
	 */
	public static ECParameterSpec getEcParameterSpec(CurveSpec curve)
			throws NoSuchAlgorithmException, InvalidParameterSpecException {
		ECGenParameterSpec genSpec = new ECGenParameterSpec(curve.name);
		CryptoProviders.initProviders();
		OpenSSLProvider conscryptProvider = CryptoProviders.conscryptProvider;
		AlgorithmParameters parameters = null;
		if (conscryptProvider != null) {
			try {
				parameters = AlgorithmParameters.getInstance("EC", conscryptProvider);
			} catch (Throwable e) {
				// fall back to the next provider
			}
		}
		if (parameters == null) {
			try {
				parameters = AlgorithmParameters.getInstance("EC", CryptoProviders.fallbackProvider);
			} catch (Throwable e) {
				parameters = AlgorithmParameters.getInstance("EC");
			}
		}

		parameters.init(genSpec);
		return parameters.getParameterSpec(ECParameterSpec.class);
	}

	/**
	 * Builds a private key from the scalar privateValue on the named curve, using the key factory
	 * that CryptoProviders returns for ECDSA.
	 */
	public static PrivateKey createEcPrivateKey(BigInteger privateValue, CurveSpec curve)
			throws NoSuchAlgorithmException, InvalidKeySpecException,
			InvalidParameterSpecException {
		ECParameterSpec parameterSpec = getEcParameterSpec(curve);
		ECPrivateKeySpec keySpec = new ECPrivateKeySpec(privateValue, parameterSpec);
		return CryptoProviders.getKeyFactory("ECDSA").generatePrivate(keySpec);
	}

	/**
	 * Difference between record index and the next one, each read as a big-endian long from the
	 * record data; the last record gives 0. Records holding 1000 and 1040 give 40.
	 */
	public static long getFrameDuration(PdbHeader header, int index) {
		long currentFrameTime = ByteUtils3.bytesToLongBE(((PdbRecord) header.records.get(index)).data);
		if (header.records.size() > index + 1) {
			return ByteUtils3.bytesToLongBE(((PdbRecord) header.records.get(index + 1)).data) - currentFrameTime;
		}
		return 0;
	}

	/**
	 * The os.name and os.version system properties joined by a slash, followed by a fixed UPnP
	 * product suffix.
	 */
	public static java.lang.String buildUserAgent() {
		return java.lang.System.getProperty("os.name") + "/" + java.lang.System.getProperty("os.version") +
				" UPnP/1.1 FenbeMex/3.0";
	}

	/**
	 * Creates the holder on the first call and registers it as ByteCodec2.listener at that time
	 * only; later calls return the cached one.
	 */
	public static final XmpZeroPadding getSharedInstance() {
		XmpZeroPadding holder = cachedHolder;
		if (holder == null) {
			holder = new XmpZeroPadding((byte) 1);
			cachedHolder = holder;
			ByteCodec2.listener = holder;
		}

		return holder;
	}

	/**
	 * Uses only the first count values, folded from last to first as hash = hash * 257 ^ value
	 * starting from count + 1, so count must not exceed the array length. For count 1 and value 5:
	 * 2 * 257 = 514, and 514 ^ 5 = 519.
	 */
	public static int hashIntArray(int count, int[] values) {
		if (values == null) {
			return 0;
		} else {
			int hash = count + 1;
			while (--count >= 0) {
				hash = hash * 257 ^ values[count];
			}

			return hash;
		}
	}

	// Other names of hashIntArray and hashLongArray.
	public static int hashOf(int count, int[] values) { return hashIntArray(count, values); }

	public static int hash(int count, int[] values) { return hashIntArray(count, values); }

	public static int hash(long[] values, int count) { return hashLongArray(values, count); }

	/**
	 * Same fold as hashIntArray over the whole array; bytes are signed, so a byte of -1 is XORed
	 * as -1 and flips all the high bits.
	 */
	public static int hashBytes(byte[] values) {
		if (values == null) {
			return 0;
		} else {
			int length = values.length;
			int hash = length + 1;

			while (--length >= 0) {
				hash = hash * 257 ^ values[length];
			}

			return hash;
		}
	}

	/**
	 * Same fold, with each long mixed in as its low 32 bits and then its high 32 bits.
	 */
	public static int hashLongArray(long[] values, int count) {
		if (values == null) {
			return 0;
		} else {
			int hash = count + 1;

			while (--count >= 0) {
				long value = values[count];
				hash = (hash * 257 ^ (int) value) * 257 ^ (int) (value >>> 32);
			}

			return hash;
		}
	}

	/**
	 * Turns each non-null value of sourceDirectory into a SortKey entry in the pool's byte order,
	 * with the TIFF type chosen from the Java type, then replaces any entry with the same tag in
	 * exifIfd. A null value or an unsupported type leaves the old entry alone. A failure on one
	 * tag is printed and that tag is skipped.
	 */
	public static void convertTags(
			IfdDirectory exifIfd, AbstractBaseHolder sourceDirectory, ObjectPool objectPool) {
		int byteOrder = objectPool.capacity;
		ArrayList convertedEntries = new ArrayList();
		ByteOrder byteOrderAware = byteOrder == 2 ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN;

		Iterator keyIterator = Collections.unmodifiableCollection(sourceDirectory.tagKeys).iterator();

		while (keyIterator.hasNext()) {
			TagKey tagKey = (TagKey) keyIterator.next();
			java.lang.Object tagDescriptor = sourceDirectory.getValue(tagKey.tagId);
			if (tagDescriptor == null) {
				continue;
			}
			Class ownerClass = sourceDirectory.getClass();
			int newTag = tagKey.tagId;
			try {
				SortKey entry;
				if (tagDescriptor instanceof byte[]) {
					byte[] value = (byte[]) tagDescriptor;
					entry = new SortKey(newTag, TiffDataType.UNDEFINED, value.length, value, ownerClass);
				} else if (tagDescriptor instanceof java.lang.String) {
					java.lang.String value = (java.lang.String) tagDescriptor;
					Charset charset = Charsets.defaultCharset;
					// The five Windows XP tags are encoded with Charsets.utf16Charset, and all
					// other strings with Charsets.defaultCharset.
					switch (newTag) {
						case 40091:
						case 40092:
						case 40093:
						case 40094:
						case 40095:
							charset = Charsets.utf16Charset;
							break;
						default:
							break;
					}
					byte[] valueAsBytes = StringUtils2.toBytesSafely(value, charset);
					entry = new SortKey(newTag, TiffDataType.STRING, valueAsBytes.length, valueAsBytes, ownerClass);
				} else if (tagDescriptor instanceof Fraction) {
					Fraction fraction = (Fraction) tagDescriptor;
					ByteBuffer buffer = ByteBuffer.allocate(8).order(byteOrderAware);
					// Numerator and denominator are truncated to int and written as one 8-byte
					// pair; an array gives count fractions.length and 8 bytes per element.
					buffer.putInt((int) fraction.numerator);
					buffer.putInt((int) fraction.denominator);
					entry = new SortKey(newTag, TiffDataType.URATIONAL, 1, buffer.array(), ownerClass);
				} else if (tagDescriptor instanceof Fraction[]) {
					Fraction[] fractions = (Fraction[]) tagDescriptor;
					ByteBuffer buffer = ByteBuffer.allocate(fractions.length * 8).order(byteOrderAware);
					for (int i = 0; i < fractions.length; i++) {
						Fraction fraction = fractions[i];
						buffer.putInt((int) fraction.numerator);
						buffer.putInt((int) fraction.denominator);
					}
					entry = new SortKey(newTag, TiffDataType.URATIONAL, fractions.length, buffer.array(), ownerClass);
				} else if (tagDescriptor instanceof Integer) {
					// Integer and int[] become ULONG, Short becomes SSHORT while short[] becomes
					// USHORT, float values become SINGLE and double values DOUBLE, all packed in
					// byteOrderAware.
					ByteBuffer buffer = ByteBuffer.allocate(4).order(byteOrderAware);
					buffer.putInt(((Integer) tagDescriptor).intValue());
					entry = new SortKey(newTag, TiffDataType.ULONG, 1, buffer.array(), ownerClass);
				} else if (tagDescriptor instanceof int[]) {
					int[] ints = (int[]) tagDescriptor;
					ByteBuffer buffer = ByteBuffer.allocate(ints.length * 4).order(byteOrderAware);
					for (int i = 0; i < ints.length; i++) {
						buffer.putInt(ints[i]);
					}
					entry = new SortKey(newTag, TiffDataType.ULONG, ints.length, buffer.array(), ownerClass);
				} else if (tagDescriptor instanceof Short) {
					ByteBuffer buffer = ByteBuffer.allocate(2).order(byteOrderAware);
					buffer.putShort(((Short) tagDescriptor).shortValue());
					entry = new SortKey(newTag, TiffDataType.SSHORT, 1, buffer.array(), ownerClass);
				} else if (tagDescriptor instanceof short[]) {
					short[] shorts = (short[]) tagDescriptor;
					ByteBuffer buffer = ByteBuffer.allocate(shorts.length * 2).order(byteOrderAware);
					for (int i = 0; i < shorts.length; i++) {
						buffer.putShort(shorts[i]);
					}
					entry = new SortKey(newTag, TiffDataType.USHORT, shorts.length, buffer.array(), ownerClass);
				} else if (tagDescriptor instanceof Float) {
					ByteBuffer buffer = ByteBuffer.allocate(4).order(byteOrderAware);
					buffer.putFloat(((Float) tagDescriptor).floatValue());
					entry = new SortKey(newTag, TiffDataType.SINGLE, 1, buffer.array(), ownerClass);
				} else if (tagDescriptor instanceof float[]) {
					float[] floats = (float[]) tagDescriptor;
					ByteBuffer buffer = ByteBuffer.allocate(floats.length * 4).order(byteOrderAware);
					for (int i = 0; i < floats.length; i++) {
						buffer.putFloat(floats[i]);
					}
					entry = new SortKey(newTag, TiffDataType.SINGLE, floats.length, buffer.array(), ownerClass);
				} else if (tagDescriptor instanceof Double) {
					ByteBuffer buffer = ByteBuffer.allocate(8).order(byteOrderAware);
					buffer.putDouble(((Double) tagDescriptor).doubleValue());
					entry = new SortKey(newTag, TiffDataType.DOUBLE, 1, buffer.array(), ownerClass);
				} else if (tagDescriptor instanceof double[]) {
					double[] doubles = (double[]) tagDescriptor;
					ByteBuffer buffer = ByteBuffer.allocate(doubles.length * 8).order(byteOrderAware);
					for (int i = 0; i < doubles.length; i++) {
						buffer.putDouble(doubles[i]);
					}
					entry = new SortKey(newTag, TiffDataType.DOUBLE, doubles.length, buffer.array(), ownerClass);
				} else {
					entry = null;
				}

				if (entry != null) {
					convertedEntries.add(entry);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		for (int i = 0; i < convertedEntries.size(); i++) {
			SortKey converted = (SortKey) convertedEntries.get(i);
			exifIfd.removeTag(converted.order);
			// removeTag runs first so that a tag appears only once, and a value whose bytes are
			// empty leaves the tag deleted.
			if (converted.payload.length > 0) {
				exifIfd.entries.add(converted);
			}
		}

		// Windows XP tags are removed from the directory
		Iterator entryIterator = exifIfd.entries.iterator();

		// Runs over the whole directory, so XP tags converted above or read from the input are
		// dropped as well.
		while (entryIterator.hasNext()) {
			switch (((SortKey) entryIterator.next()).order) {
				case 40091:
				case 40092:
				case 40093:
				case 40094:
				case 40095:
					entryIterator.remove();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * RequestBody.multiplyRaw produces the full 16-word product, which shiftLeftReduce folds to 8
	 * words in z.
	 */
	public static void multiply(int[] x, int[] y, int[] z) {
		int[] tmp = new int[16];
		RequestBody.multiplyRaw(x, y, tmp);
		shiftLeftReduce(tmp, z);
	}

	/**
	 * The constructor is looked up by the exact runtime classes of args, so a constructor taking
	 * int, or one taking a supertype, does not match an Integer argument. A null argument throws
	 * NullPointerException before the try; lookup or construction failures are logged and give
	 * null.
	 */
	public static java.lang.Object newInstanceWithArgs(Class klass, java.lang.Object[] args) {
		Class[] mTypes = new Class[args.length];
		for (int i = 0; i < args.length; i++) {
			mTypes[i] = args[i].getClass();
		}
		try {
			return klass.getConstructor(mTypes).newInstance(args);
		} catch (Exception e) {
			Errors.log(e);
			return null;
		}
	}

	/**
	 * Each value is truncated to int and written as 2 or 4 bytes in byteOrder, and other sizes
	 * write nothing. A positive totalSizeBytes pads with zeros up to that size, so one 2-byte
	 * value with size 4 gives 4 bytes; writeExif passes -1 for arrays stored in the data area.
	 */
	public static byte[] encodeLongs(
			long[] sourceLongs, int byteOrder, int elementSizeBytes, int totalSizeBytes) {
		var outputStream = new ByteBuffer2();
		for (long singleValue : sourceLongs) {
			if (elementSizeBytes == 2) {
				writeShort(outputStream, (int) singleValue, byteOrder);
			} else if (elementSizeBytes == 4) {
				writeInt(outputStream, (int) singleValue, byteOrder);
			}
		}

		if (totalSizeBytes > 0 && outputStream.size() < totalSizeBytes) {
			for (int i = outputStream.size(); i < totalSizeBytes; i++) {
				outputStream.write(0);
			}
		}

		byte[] encodedData = outputStream.toByteArray();
		return encodedData;
	}

	/**
	 * Streams the KML through a non-validating XmlPullParser, with KmlParserState.handleTag
	 * tracking open elements and collecting waypoints. Coordinate text is split at commas into x
	 * and then y, and the URL writes each point as y,x, so a KML longitude,latitude pair appears
	 * as latitude,longitude. The first waypoint becomes the start and the last the destination,
	 * and the current time in milliseconds is appended, so each call gives a different string.
	 */
	public static java.lang.String buildDirectionsUrl(InputStream stream) throws IOException, XmlPullParserException {
		final java.lang.String TAG = "KMLReader";

		KmlParserState state = new KmlParserState();

		int eventType;
		XmlPullParserFactory pullParserFactory;
		pullParserFactory = XmlPullParserFactory.newInstance();
		pullParserFactory.setValidating(false);
		XmlPullParser parser = pullParserFactory.newPullParser();
		parser.setInput(stream, null);
		ArrayList<GeoWaypoint> wayPoints = new ArrayList<>();

		eventType = parser.getEventType();
		do {
			if (eventType == XmlPullParser.START_DOCUMENT) {
				AppLog.debugTagged(TAG, "Start document");
			} else if (eventType == XmlPullParser.END_DOCUMENT) {
				AppLog.debugTagged(TAG, "End document");
			} else if (eventType == XmlPullParser.START_TAG) {
				state.handleTag(parser.getName(), wayPoints, true);
			} else if (eventType == XmlPullParser.END_TAG) {
				state.handleTag(parser.getName(), wayPoints, false);
			} else if (eventType == XmlPullParser.TEXT) {
				java.lang.String text = parser.getText();
				if (!text.trim().equals("\n")) {
					if (state.inPlacemark && state.inName) {
						state.placemark.getClass();
					}

					if (state.inPlacemark && state.inDescription) {
						state.placemark.getClass();
					}

					if (state.inPlacemark && state.inCoordinates) {
						GeoPoint point = new GeoPoint();
						java.lang.String[] coordinates = text.split(",");
						try {
							// On a parse failure the error is logged and the point is still
							// assigned, with whichever fields were set before the failure.
							point.x = Double.valueOf(coordinates[0]);
							point.y = Double.valueOf(coordinates[1]);
						} catch (Throwable e) {
							AppLog.errorTagged(TAG, StringUtils2.stackTraceToString(e));
						}
						state.placemark.point = point;
					}
				}
			}
			eventType = parser.next();
		} while (eventType != XmlPullParser.END_DOCUMENT);

		StringBuilder stringBuilder = new StringBuilder("https://maps.google.com/maps?f=d&hl=en");
		// One waypoint gives only a start; a destination needs at least two.
		if (wayPoints.size() >= 1) {
			stringBuilder.append("&saddr=");
			stringBuilder.append(Double.toString(wayPoints.get(0).point.y));
			stringBuilder.append(",");
			stringBuilder.append(Double.toString(wayPoints.get(0).point.x));
		}
		if (wayPoints.size() >= 2) {
			stringBuilder.append("&daddr=");
			stringBuilder.append(Double.toString(wayPoints.get(wayPoints.size() - 1).point.y));
			stringBuilder.append(",");
			stringBuilder.append(Double.toString(wayPoints.get(wayPoints.size() - 1).point.x));
		}
		stringBuilder.append("&ie=UTF8&0&om=0");
		stringBuilder.append("&output=kml");
		java.lang.String newUrl = new java.lang.StringBuilder(stringBuilder.toString()).append("&dummy=")
				.append(java.lang.System.currentTimeMillis()).toString();

		return newUrl;
	}

	/**
	 * Returns exactly buffer bytes or throws IOException at end of stream; a negative length is
	 * logged and gives null, and 0 gives an empty array. For 200000 bytes the array starts at
	 * 65536, then grows to 131072 and then to 200000.
	 */
	public static byte[] readFully(UncheckedBufferedInputStream input, int buffer) throws IOException {
		if (buffer < 0) {
			ErrorLog.log("Invalid length: " + buffer);
			return null;
		}
		// The array grows with the data actually read instead of trusting the declared length
		byte[] bytes = new byte[Math.min(buffer, 65536)];
		int offset = 0;
		while (offset < buffer) {
			if (offset == bytes.length) {
				bytes = Arrays.copyOf(bytes, (int) Math.min((long) buffer, bytes.length * 2L));
			}
			int bytesRead = input.read(bytes, offset, bytes.length - offset);
			if (bytesRead == -1) {
				ErrorLog.log("Unexpected end of stream");
				throw new IOException("Unexpected end of stream");
			}
			offset += bytesRead;
		}
		return bytes;
	}
}
