/*
 * Holds one of three unrelated kinds of data in the same generic fields, chosen by kind: a list of
 * marker bytes, app package details printed by toString, or SSH key exchange algorithm lists that
 * are either written into a new KEXINIT packet or read back from a received one. For books, load
 * reads the Palm database header and record 0 into a MobiHeader, then parseRecords walks the other
 * records, classifies each, decodes text into HTML pages split at page breaks, and keeps cover and
 * image records. getPage, findOffset and loadBytes then read what parseRecords left in the fields.
 * parseRecords reads entries as the marker list.
 */
package libs;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

public final class MobiBook {

	/**
	 * Tells which constructor filled the fields: 0 for app details, 1 for the marker byte list, 2
	 * for key exchange lists; only toString branches on it.
	 */
	public final byte kind;

	/**
	 * Kind 1: the Byte values parseRecords looks for near the end of each text record; kind 0: the
	 * package name; kind 2: the key exchange algorithm list.
	 */
	public final Object entries;

	/**
	 * Cache for loadBytes once a book is parsed; holds the Long version code in kind 0 and a
	 * compression list in kind 2.
	 */
	public Object cachedBytes;

	/**
	 * The book's FileInfo while loading and parsing; the label in kind 0; the host key algorithm
	 * list in kind 2.
	 */
	public Object source;

	/**
	 * The last record of content type 15 seen by parseRecords, read first by loadBytes; in kind 2
	 * an encryption list.
	 */
	public Object primaryRecord;

	/**
	 * The last record of content type 16, read by loadBytes only when primaryRecord is null.
	 */
	public Object secondaryRecord;

	/**
	 * TreeMap from the character offset where a page starts to that page's index, filled by
	 * parseRecords and searched by findOffset.
	 */
	public Object offsetMap;

	/**
	 * HashMap from a 1-based position counted from firstNonBookIndex to the ContentPart of each
	 * image, type 15 or type 16 record.
	 */
	public Object recordMap;

	/**
	 * One short label per page, in the same order as pages.
	 */
	public Object pageAnchors;

	/**
	 * ArrayList of HTML page strings for a book; the KEXINIT Packet in kind 2.
	 */
	public Object pages;

	public MobiBook() {
		kind = 1;
		entries = Arrays.asList(new Byte[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 18, 19, 20, 21, 25, 28, 29 });
	}

	public MobiBook(final ApkInfo info) {
		kind = 0;
		entries = info.packageName;
		source = info.label;
		primaryRecord = info.icon;
		secondaryRecord = info.versionName;
		cachedBytes = info.versionCode;
		offsetMap = info.minSdkVersion;
		recordMap = info.targetSdkVersion;
		pageAnchors = info.maxSdkVersion;
		pages = info.extras;
	}

	@Override
	public String toString() {
		// Only kind 0 has its own text, one tab-separated name and value per line; extras in pages
		// is not printed.
		switch (kind) {
		case 0:
			return "packageName: \t" + (String) entries + "\nlabel: \t" + (String) source + "\nicon: \t" + (String) primaryRecord + "\nversionName: \t"
					+ (String) secondaryRecord + "\nversionCode: \t" + (Long) cachedBytes + "\nminSdkVersion: \t" + (String) offsetMap + "\ntargetSdkVersion: \t"
					+ (String) recordMap + "\nmaxSdkVersion: \t" + (String) pageAnchors;
		default:
			return super.toString();
		}
	}

	public MobiBook(final KexParams cfg, final List wanted, final boolean strict) {
		kind = 2;

		final List proposal = WeakMessageSet.toLinkedList(cfg.kexAlgorithms);
		if (strict) {
			// Appended last, so in negotiate's client-order search it is reached only after every
			// configured algorithm.
			final LinkedList list = (LinkedList) proposal;
			list.add("kex-strict-c-v00@openssh.com");
		}
		List hostKeys = WeakMessageSet.toLinkedList(cfg.hostKeyAlgorithms);
		// Move the wanted host key algorithms to the front, keeping their order
		if ((wanted != null) && (!wanted.isEmpty())) {
			// Wanted algorithms keep their order in hostKeys, not in wanted: hostKeys [a,b,c] and
			// wanted [c,a] give [a,c,b].
			final List prioritized = new ArrayList();
			final List others = new ArrayList();
			for (final Object o : hostKeys) {
				final String algo = (String) o;
				if (wanted.contains(algo)) {
					prioritized.add(algo);
				} else {
					others.add(algo);
				}
			}
			prioritized.addAll(others);
			hostKeys = prioritized;
		}
		entries = proposal;
		source = hostKeys;
		final LinkedList encAlgos = WeakMessageSet.toLinkedList(cfg.encryption);
		// One list serves both directions, so it is written twice below; the parsing constructor
		// keeps the two directions apart in primaryRecord and secondaryRecord.
		secondaryRecord = encAlgos;
		primaryRecord = encAlgos;
		final LinkedList macAlgos = WeakMessageSet.toLinkedList(cfg.mac);
		recordMap = macAlgos;
		offsetMap = macAlgos;
		final LinkedList compressionAlgos = WeakMessageSet.toLinkedList(cfg.compression);
		cachedBytes = compressionAlgos;
		pageAnchors = compressionAlgos;
		final Packet packet = new Packet(MessageType.KEXINIT);
		pages = packet;
		// The cookie is written straight into the packet's array at its current position, so room
		// is reserved first and the position is moved past the 16 bytes by hand afterwards.
		packet.ensureCapacity(16);
		final TypedDispatcher d = cfg.random;
		final byte[] cookieDst = packet.buffer;
		final int cookieOff = packet.position;
		d.onData(cookieOff, 16, cookieDst);
		packet.setPosition(packet.position + 16);
		packet.putString(MobiBook.join((List) entries));
		packet.putString(MobiBook.join(hostKeys));
		packet.putString(MobiBook.join(encAlgos));
		packet.putString(MobiBook.join(encAlgos));
		packet.putString(MobiBook.join(macAlgos));
		packet.putString(MobiBook.join(macAlgos));
		packet.putString(MobiBook.join(compressionAlgos));
		packet.putString(MobiBook.join(compressionAlgos));
		// The two empty strings are the per-direction language lists, then a zero byte for the
		// "first key exchange packet follows" flag and a zero reserved value.
		packet.putString("");
		packet.putString("");
		packet.putByte((byte) 0);
		packet.putLong(0x00L);
	}

	/**
	 * Reads the first eight name lists of a received KEXINIT without moving the packet's read
	 * position: the offset is saved, advanced past the type byte and 16-byte cookie, and restored
	 * at the end. An empty list string splits into a one-element list holding "". Lists land in
	 * the same fields the building constructor uses, with the two directions of each pair stored
	 * separately.
	 */
	public MobiBook(final Packet packet) throws ProviderException {
		kind = 2;
		pages = packet;
		final int start = packet.offset;
		// Skip the message type and the 16 byte cookie
		packet.offset += 17;
		try {
			entries = Arrays.asList(packet.readString(Charsets.UTF8).split(","));
			source = Arrays.asList(packet.readString(Charsets.UTF8).split(","));
			primaryRecord = Arrays.asList(packet.readString(Charsets.UTF8).split(","));
			secondaryRecord = Arrays.asList(packet.readString(Charsets.UTF8).split(","));
			offsetMap = Arrays.asList(packet.readString(Charsets.UTF8).split(","));
			recordMap = Arrays.asList(packet.readString(Charsets.UTF8).split(","));
			pageAnchors = Arrays.asList(packet.readString(Charsets.UTF8).split(","));
			cachedBytes = Arrays.asList(packet.readString(Charsets.UTF8).split(","));
		} catch (final KeyMismatchException ex) {
			throw new ProviderException(ex);
		}
		packet.offset = start;
	}

	/**
	 * Client preference wins: the first client algorithm the server also lists is returned, so
	 * client [a,b] and server [b,a] give a. An empty client list, or no common entry, throws with
	 * field named in the message.
	 */
	public static String negotiate(final String field, final List client, final List server) throws ProviderException {
		final Iterator it = client.iterator();
		while (it.hasNext()) {
			final String algo = (String) it.next();
			if (server.contains(algo)) {
				return algo;
			}
		}
		throw new ProviderException("Unable to reach a settlement of " + field + ": " + client + " and " + server);
	}

	/**
	 * Commas go before every value but the first: [x,y] gives "x,y", an empty list gives "".
	 */
	public static String join(final List values) {
		final StringBuilder b = new StringBuilder();
		int index = 0;
		for (final Object o : values) {
			final String value = (String) o;
			index += 1;
			final int i = index - 1;
			if (i != 0) {
				b.append(",");
			}
			b.append(value);
		}
		return b.toString();
	}

	/**
	 * Returns null for an index past the end; a negative index throws from ArrayList.get. The
	 * page's HTML is rewritten into local image and link paths and returned as UTF-8 bytes.
	 */
	public ByteContent getPage(final int i) {
		if (i >= ((ArrayList) pages).size()) {
			return null;
		}
		String s = (String) ((ArrayList) pages).get(i);
		if ((!StringUtils2.isMissing(s))
				&& (!StringUtils2.isMissing("\ufffd"))
				&& ((!StringUtils2.isMissing(s)) && (!StringUtils2.isMissing("\ufffd")))) {
			// Every U+FFFD replacement character is dropped: limit starts at -1 and only falls, so
			// it never reaches 0 to stop the loop.
			final int x = s.indexOf("\ufffd", 0);
			if (x != (-1)) {
				final StringBuilder b = new StringBuilder(s.length());
				int limit = -1;
				int off = 0;
				int left = x;
				while (left != (-1)) {
					b.append(s.substring(off, left));
					b.append("");
					off = left + 1;
					limit -= 1;
					if (limit == 0) {
						break;
					}
					left = s.indexOf("\ufffd", off);
				}
				b.append(s.substring(off));
				s = b.toString();
			}
		}
		// recindex="00003" becomes src="/image/00003", and filepos=0000512 becomes
		// href="/link/0000512".
		s = s.replaceAll("recindex=\"", "src=\"/image/");
		s = s.replaceAll("filepos=(['\"0-9]+)", "href=\"/link/$1\"");
		return new ByteContent(StringUtils2.toBytesSafely(s, CharsetHolder.UTF8));
	}

	/**
	 * Reads lazily and caches: the type 15 record first, the type 16 record if there is none, and
	 * an empty array when neither yields data, so later calls never read the file again.
	 */
	public byte[] loadBytes() {
		byte[] data = (byte[]) cachedBytes;
		if (data == null) {
			if (primaryRecord != null) {
				data = ((ContentPart) primaryRecord).readChunk((FileInfo) source);
				cachedBytes = data;
			} else if (secondaryRecord != null) {
				data = ((ContentPart) secondaryRecord).readChunk((FileInfo) source);
				cachedBytes = data;
			}
			if (data == null) {
				data = new byte[0];
				cachedBytes = data;
			}
		}
		return data;
	}

	/** Same as {@link #loadBytes}: the book's cover picture, its thumbnail when it has no cover. */
	public byte[] getCover() { return loadBytes(); }

	/** Same as {@link #load}. */
	public Dispatcher open(final FileInfo mxf, final int mode) { return load(mxf, mode); }

	/**
	 * Needs source set to the book's FileInfo and entries holding the marker list; clears and
	 * refills the page, anchor, offset and record fields. Any throwable, checked ones included,
	 * leaves unchanged through sneakyThrow.
	 */
	public void parseRecords(final PalmDatabaseHeader db, final MobiHeader h, final int mode) {
		try {
			int charOffset = 0;
			String html = "";
			final int numRecords = db.records.size();
			offsetMap = new TreeMap();
			final int firstNonBookIndex = h.firstNonBookIndex;
			// A firstNonBookIndex above the record count gives a negative capacity, which makes
			// HashMap throw.
			recordMap = new HashMap(numRecords - firstNonBookIndex);
			pages = new ArrayList();
			pageAnchors = new ArrayList();
			// Record 0 is the header load has already parsed.
			for (int i = 1; i < numRecords; i += 1) {
				final FileInfo mxf = (FileInfo) source;
				final long offset = ByteUtils2.toLongOffset(((DirectoryRecord) db.records.get(i)).dataOffset);
				final long recordSize;
				// A record's size is the gap to the next record's offset; the last record gets 0.
				if (db.records.size() > (i + 1)) {
					recordSize = ByteUtils2.toLongOffset(((DirectoryRecord) db.records.get(i + 1)).dataOffset) - offset;
				} else {
					recordSize = 0;
				}
				final byte[] rawData = FeatureFlags.readBytes(mxf.openStream(offset), 4096, recordSize, false);
				final long length = rawData.length;
				final int size = (int) length;
				final byte[] data = ByteUtils2.copyRange(0, size, rawData);
				// Text records lie between 1 and the header's record count
				Integer lower = 1;
				final Integer count = h.recordCount;
				final Integer upper;
				if (((Comparable) lower).compareTo((Object) count) < 1) {
					upper = count;
				} else {
					upper = lower;
					lower = count;
				}
				final Integer index = i;
				final int type;
				// The text range is tested before any signature, so a text record starting with
				// INDX stays text; type 14 is a two-zero-byte record right after the last text
				// record.
				if ((((Comparable) index).compareTo((Object) lower) > (-1))
						&& (((Comparable) index).compareTo((Object) upper) < 1)) {
					type = 1;
				} else if (ByteUtils2.startsWith(data, "INDX".getBytes())) {
					type = 2;
				} else if ((h.recordCount + 1 == i) && (data.length == 2)
						&& (ByteUtils2.startsWith(data, new byte[] { 0, 0 }))) {
					type = 14;
				} else if (ByteUtils2.startsWith(data, "TAGX".getBytes())) {
					type = 3;
				} else if (ByteUtils2.startsWith(data, "FLIS".getBytes())) {
					type = 6;
				} else if (ByteUtils2.startsWith(data, "FCIS".getBytes())) {
					type = 7;
				} else if (ByteUtils2.startsWith(data, "FDST".getBytes())) {
					type = 8;
				} else if (ByteUtils2.startsWith(data, "DATP".getBytes())) {
					type = 9;
				} else if (ByteUtils2.startsWith(data, "SRCS".getBytes())) {
					type = 10;
				} else if (ByteUtils2.startsWith(data, "CMET".getBytes())) {
					type = 11;
				} else if (ByteUtils2.startsWith(data, "AUDI".getBytes())) {
					type = 12;
				} else if (ByteUtils2.startsWith(data, "VIDE".getBytes())) {
					type = 13;
				} else if (KeyUtils.isFlagSet(h, 201, i)) {
					type = 15;
				} else if (KeyUtils.isFlagSet(h, 202, i)) {
					type = 16;
				} else if (data.length > 4) {
					final int first = ByteUtils2.readUnsigned(0, 1, data);
					final int second = ByteUtils2.readUnsigned(1, 1, data);
					final int third = ByteUtils2.readUnsigned(2, 1, data);
					final int fourth = ByteUtils2.readUnsigned(3, 1, data);
					// Image signatures
					if (((first == 71) && (second == 73)) ||
							((first == 137) && (second == 80)) ||
							((first == 255) && (second == 216)) ||
							((first == 255) && (second == 217)) ||
							((first == 66) && (second == 77)) ||
							((first == 77) && (second == 77)) ||
							((first == 73) && (second == 73)) ||
							((first == 56) && (second == 66)) ||
							((first == 80) && (second == 49)) ||
							((first == 80) && (second == 52)) ||
							((first == 80) && (second == 50)) ||
							((first == 80) && (second == 53)) ||
							((first == 80) && (second == 51)) ||
							((first == 80) && (second == 54)) ||
							((first == 151) && (second == 74) && (third == 66) && (fourth == 50))) {
						type = 17;
					} else {
						type = 18;
					}
				} else {
					type = 18;
				}
				final byte[] data2 = ByteUtils2.copyRange(0, size, rawData);
				final ContentPart part;
				// Index records get their header fields parsed into an IndexHeader; values read at
				// offsets 164 to 184 other than taglen are discarded.
				if (type == 2) {
					final IndexHeader indx = new IndexHeader(2, offset, length);
					part = indx;
					final byte[] header = ByteUtils2.copyRange(0, 4, data2);
					ByteUtils2.checkSignature(header, null);
					indx.headerLength = ByteUtils2.readUnsigned(4, 4, data2);
					indx.indexType = ByteUtils2.readUnsigned(8, 4, data2);
					indx.reserved1 = ByteUtils2.readUnsigned(12, 4, data2);
					indx.reserved2 = ByteUtils2.readUnsigned(16, 4, data2);
					indx.idxtStart = ByteUtils2.readUnsigned(20, 4, data2);
					indx.indexCount = ByteUtils2.readUnsigned(24, 4, data2);
					indx.indexEncoding = ByteUtils2.readUnsigned(28, 4, data2);
					indx.indexLanguage = ByteUtils2.readUnsigned(32, 4, data2);
					indx.totalIndexCount = ByteUtils2.readUnsigned(36, 4, data2);
					indx.ordtIndex = ByteUtils2.readUnsigned(40, 4, data2);
					indx.ligtIndex = ByteUtils2.readUnsigned(44, 4, data2);
					indx.ordtLigtEntriesCount = ByteUtils2.readUnsigned(48, 4, data2);
					indx.cncxRecordCount = ByteUtils2.readUnsigned(52, 4, data2);
					ByteUtils2.copyRange(56, indx.headerLength - 56, data2);
					ByteUtils2.readUnsigned(164, 4, data2);
					ByteUtils2.readUnsigned(168, 4, data2);
					ByteUtils2.readUnsigned(172, 4, data2);
					ByteUtils2.readUnsigned(176, 4, data2);
					final int taglen = ByteUtils2.readUnsigned(180, 4, data2);
					ByteUtils2.readUnsigned(184, 4, data2);
					if (taglen > 0) {
						final byte[] tagData = ByteUtils2.dropPrefix(taglen, data2);
						final TagBlock tgi = new TagBlock(3, offset, length);
						final byte[] header2 = ByteUtils2.copyRange(0, 4, tagData);
						ByteUtils2.checkSignature(header2, null);
						tgi.headerLength = ByteUtils2.readUnsigned(4, 4, tagData);
						ByteUtils2.readUnsigned(8, 4, tagData);
						// Four-byte tag entries follow a 12-byte header, so headerLength 24 gives
						// 12 bytes and 3 entries of tag, value count, bitmask and end flag.
						final int tagBytes = tgi.headerLength - 12;
						final int tagCount = tagBytes / 4;
						tgi.data = ByteUtils2.copyRange(12, tagBytes, tagData);
						tgi.frames = new ArrayList(tagCount);
						for (int ti = 0; ti < tagCount; ti += 1) {
							final byte[] eb = ByteUtils2.copyRange((ti * 4) + 12, 4, tagData);
							final TagxEntry ent = new TagxEntry(4, offset, length);
							ent.tag = ByteUtils2.readUnsigned(0, 1, eb);
							ent.valueCount = ByteUtils2.readUnsigned(1, 1, eb);
							ent.bitmask = ByteUtils2.readUnsigned(2, 1, eb);
							ent.endFlag = ByteUtils2.readUnsigned(3, 1, eb);
							tgi.frames.add(ent);
						}
						indx.tagx = tgi;
						for (final Object o : tgi.frames) {
							final TagxEntry e = (TagxEntry) o;
							final int endFlag = e.endFlag;
						}
						final byte[] idxtData = ByteUtils2.dropPrefix(indx.idxtStart, data2);
						final int indexCount = indx.indexCount;
						final byte[] indxHeader = ByteUtils2.copyRange(0, 4, idxtData);
						ByteUtils2.checkSignature(indxHeader, null);
						// Each offset takes 2 bytes after the 4-byte signature, so a 20-byte block
						// allows at most 8 offsets.
						if ((indexCount < 0) || (indexCount > ((idxtData.length - 4) / 2))) {
							throw new IllegalArgumentException("Invalid index count: " + indexCount);
						}
						final int[] offsets = new int[indexCount];
						for (int i2 = 0; i2 < indexCount; i2 += 1) {
							final int idxtOffset = (i2 * 2) + 4;
							offsets[i2] = ByteUtils2.readUnsigned(idxtOffset, 2, idxtData);
						}
						ByteUtils2.readUnsigned((indexCount * 2) + 4, 2, idxtData);
						final int tagxOffset = 12;
						final byte[] cncxData = ByteUtils2.dropPrefix(indx.tagx.data.length + tagxOffset + taglen, data2);
					} else {
						final byte[] indxData = ByteUtils2.dropPrefix(indx.headerLength, data2);
					}
				} else {
					part = new ContentPart(type, offset, length);
				}
				final int contentType = part.contentType;
				// With any mode other than 0, text records are skipped and pages, pageAnchors and
				// offsetMap stay empty.
				if (contentType == 1) {
					if (mode == 0) {
						final int compression = h.compression;
						byte[] rawText;
						// Code 2 is decompressed below and code 1 read as is; 17480 and any other
						// code throw.
						if (compression == 17480) {
							throw new UnsupportedEncodingException("HUFF/CDIC encoding is not supported.");
						} else if (compression == 2) {
							// PalmDOC LZ77 decompression
							final byte[] compressed = part.readChunk((FileInfo) source);
							// A two-byte back reference yields at most 10 bytes, the most per
							// input byte of any token, so output never exceeds 5 times the input
							// and this buffer never overflows.
							final byte[] texth = new byte[compressed.length * 8];
							int sp = 0;
							int tp = 0;
							while (sp < compressed.length) {
								final int token = compressed[sp] & 0xFF;
								sp += 1;
								// Tokens 1 to 8 copy that many following bytes unchanged, stopping
								// early at the end of input.
								if ((token >= 1) && (token <= 8)) {
									for (int k = 0; k < token; k += 1) {
										final int src = sp + k;
										if (src >= compressed.length) {
											break;
										}
										final int tp2 = tp + 1;
										final byte[] bt = texth;
										tp = tp2;
										bt[tp2 - 1] = compressed[src];
									}
									sp += token;
								} else if (token > 127) {
									// Tokens from 192 emit a space plus the token with its top bit
									// cleared: 0xC1 gives a space and byte 0x41.
									if (token >= 192) {
										tp += 2;
										final byte[] bt2 = texth;
										bt2[tp - 2] = 32;
										bt2[tp - 1] = ((byte) (token ^ 128));
									} else if ((token <= 191) && (sp < compressed.length)) {
										final int pair = compressed[sp] & 0xFF | (token << 8);
										sp += 1;
										final int l1 = (pair & 7) + 3;
										final int dist = (pair >> 3) & 2047;
										if ((dist > 0) && (dist <= tp)) {
											for (int j = 0; j < l1; j += 1) {
												final byte[] bt3 = texth;
												final int i3 = tp - dist;
												final int tp2 = tp + 1;
												final byte[] bt4 = texth;
												tp = tp2;
												bt3[tp2 - 1] = bt4[i3];
											}
										}
									}
								} else {
									// Token 0 and tokens 9 to 127 stand for themselves.
									final byte[] bt5 = texth;
									tp += 1;
									bt5[tp - 1] = ((byte) token);
								}
							}
							rawText = new byte[tp];
							System.arraycopy(texth, 0, rawText, 0, tp);
						} else if (compression == 1) {
							rawText = part.readChunk((FileInfo) source);
						} else {
							TaggedFunction.throwIllegalArgument(h.compression, "Compression not supported ");
							return;
						}
						final byte[] text = rawText;
						// Zero everything from the earliest marker byte found in the last 30 bytes
						int tp = rawText.length - 1;
						final int read = Math.max(0, rawText.length - 30);
						int zeroUntil = -1;
						while (tp >= read) {
							if (((List) entries).contains(text[tp])) {
								zeroUntil = tp;
							}
							tp -= 1;
						}
						if (zeroUntil >= 0) {
							for (int k = zeroUntil; k < text.length; k += 1) {
								text[k] = 0;
							}
						}
						// Text is appended to what remains of earlier records, so a page can span
						// records; the trailing zeros from the marker cut are then stripped.
						final StringBuilder append = new StringBuilder(html)
								.append(StringUtils2.decode(text, ContentPart.charsetForCodePage(h.textEncoding)));
						html = append.toString().replaceAll("([\0]+)$", "");
						// After the last text record a closing break is forced so the remaining
						// text becomes a page.
						if ((i == h.recordCount) && (!html.endsWith("<mbp:pagebreak/>"))) {
							html = html + "<mbp:pagebreak/>";
						}
						// Each break cuts off one page, wrapped in html and body tags as needed:
						// "abc<mbp:pagebreak/>def" yields "<html><body>abc</body></html>" and
						// leaves "def"; the 16 skipped characters are the break tag.
						int pageBreak = html.indexOf("<mbp:pagebreak/>");
						while (pageBreak >= 0) {
							final String titledHtml = html.substring(0, pageBreak);
							String wrappedHtml;
							if (titledHtml.startsWith("<html")) {
								wrappedHtml = titledHtml;
							} else {
								wrappedHtml = "<html><body>" + titledHtml;
							}
							if (!wrappedHtml.endsWith("</html>")) {
								wrappedHtml = wrappedHtml + "</body></html>";
							}
							((ArrayList) pages).add(wrappedHtml);
							// The label is the first extracted line, from the first 500
							// characters, that is not U+FFFC, cut to 30 characters plus an
							// ellipsis. If every line is U+FFFC the index runs past the list, and
							// the catch keeps the default.
							String anchorText = "\ufffc";
							try {
								String scanText = wrappedHtml;
								if (scanText.length() > 500) {
									scanText = scanText.substring(0, 500);
								}
								final List lines = StringUtils2.splitNonEmpty('\n', 0, 3, "" + ViewUtils.extractText(scanText));
								if (lines.size() > 0) {
									String line = (String) lines.get(0);
									if ("\ufffc".equals(line)) {
										int x = 1;
										while ("\ufffc".equals(line)) {
											final String nxt = (String) lines.get(x);
											if (!"\ufffc".equals(nxt)) {
												line = nxt;
											}
											x += 1;
										}
									}
									if (line.length() > 30) {
										line = new StringBuilder().append(line.substring(0, 30)).append("\u2026").toString();
									}
									if (line.length() != 0) {
										anchorText = line;
									}
								}
							} catch (final Throwable ignored) {
							}
							((ArrayList) pageAnchors).add(anchorText);
							((TreeMap) offsetMap).put(charOffset, ((ArrayList) pages).size() - 1);
							// Keys count characters of unwrapped page text without the break tags:
							// pages "abc" and "de" get offsets 0 and 3.
							charOffset += titledHtml.length();
							html = html.substring(pageBreak + 16);
							pageBreak = html.indexOf("<mbp:pagebreak/>");
						}
					}
				} else if (i >= firstNonBookIndex) {
					// Only image, type 15 and type 16 records are kept; with firstNonBookIndex 10,
					// record 12 gets key 3, and a later type 15 or 16 record replaces the earlier
					// one in its field.
					if ((contentType == 17) || (contentType == 15) || (contentType == 16)) {
						((HashMap) recordMap).put((i - firstNonBookIndex) + 1, part);
						if (contentType == 15) {
							primaryRecord = part;
						} else if (contentType == 16) {
							secondaryRecord = part;
						}
					}
				}
			}
		} catch (final Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Returns the page whose start is the largest key not above offset, scanning the sorted keys
	 * and stopping at an exact match: keys 0, 3, 10 map offset 5 to page 1 and offset 10 to page
	 * 2. An offset before the first key, or an empty map, gives -1.
	 */
	public int findOffset(final int offset) {
		int nearest = Integer.MAX_VALUE;
		for (final Object o : ((TreeMap) offsetMap).keySet()) {
			final int next = (Integer) o;
			if (offset == next) {
				nearest = next;
				break;
			}
			if (offset < next) {
				break;
			}
			nearest = next;
		}
		if (nearest < Integer.MAX_VALUE) {
			return (Integer) ((TreeMap) offsetMap).get(nearest);
		}
		return -1;
	}

	public Dispatcher load(final FileInfo mxf, final int mode) {
		// parseRecords and loadBytes read the file through source, so it is set first.
		source = mxf;
		InputStream in = null;
		try {
			in = mxf.openStream(0L);
			final PalmDatabaseHeader pdb = PalmDatabaseHeader.parse(in);
			// The header stream is closed and cleared before the second opens, so the finally
			// block closes only the one still open.
			ByteUtils2.closeStream(in);
			in = null;
			final long position = ByteUtils2.toLongOffset(((DirectoryRecord) pdb.records.get(0)).dataOffset);
			long length = 0;
			if (pdb.records.size() > 1) {
				length = ByteUtils2.toLongOffset(((DirectoryRecord) pdb.records.get(1)).dataOffset) - position;
			}
			in = mxf.openStream(position);
			final byte[] data = FeatureFlags.readBytes(in, 4096, length, false);
			// The header's bounds use the bytes actually read, not the offset gap.
			length = data.length;
			final MobiHeader mobi = new MobiHeader();
			mobi.start = 0L;
			mobi.end = (int) length;
			mobi.contentType = 0;
			mobi.recordDataOffset = (int) position;
			mobi.totalLength = (int) length;
			mobi.parseHeader(data);
			parseRecords(pdb, mobi, mode);
			// The result bundles the file and the parsed header; the book's pages and records stay
			// in this object's fields.
			final Dispatcher bi = new Dispatcher((byte)22, false);
			bi.tertiary = mxf;
			bi.primary = mobi;
			final TypedDispatcher bi2 = new TypedDispatcher((byte)8, false);
			bi2.target = mobi;
			bi.secondary = bi2;
			return bi;
		} catch (final java.io.IOException e) {
			// A read failure reaches the caller unchanged, as with the parsing above.
			throw sneakyThrow(e);
		} finally {
			ByteUtils2.closeStream(in);
		}

	}

	// Rethrows any throwable, checked ones included, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		// The cast to T is unchecked, so the original throwable propagates as is; the
		// RuntimeException return type lets callers write throw before the call.
		throw (T) thrown;
	}

}
