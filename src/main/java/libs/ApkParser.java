/*
 * Reads an APK's manifest and resource table, and lists the classes in a DEX image, all from raw
 * bytes. An instance opens the archive lazily through readEntry; parseManifest calls loadResources
 * first so the resource table exists, then hands the binary manifest to parseXml. parseXml walks
 * the manifest's chunks and sends each node as an event to a TaggedHolder, which fans out to an
 * XmlWriter that builds text and a CipherState that builds structured info. The loaded flags make
 * each load run at most once per instance. parseDex is separate: it reads a DEX header and its
 * string, type and class-def tables, and returns one DexClassName per class definition.
 */
package libs;

import android.util.SparseArray;

import java.io.Closeable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Locale;

public final class ApkParser implements Closeable {
	/**
	 * Opened on the first readEntry call and reused by later calls; close() closes it.
	 */
	public ZipProvider apkLoader;
	public FormatContext resourceTable;
	public java.lang.String manifestXml;
	public boolean resourcesLoaded;
	public boolean manifestLoaded;
	public final FileInfo archive;
	public Locale locale = DEFAULT_LOCALE;
	public MobiBook manifestInfo;
	/**
	 * When true, readEntry returns null for every path except AndroidManifest.xml, so
	 * loadResources falls back to an empty resource table.
	 */
	public final boolean manifestOnly;

	public static final Locale DEFAULT_LOCALE = Locale.US;

	public ApkParser(FileInfo archive, boolean manifestOnly) {
		this.archive = archive;
		this.manifestOnly = manifestOnly;
	}

	/**
	 * Chunk order expected: one leading chunk, a string pool (type 1), an optional attribute-id
	 * chunk (type 384), then node chunks until nextChunk returns null. A null locale keeps the
	 * parser's own default.
	 */
	public static void parseXml(byte[] data, TaggedHolder resultListener, FormatContext res, Locale locale) {
		BinaryManifestParser buffer = new BinaryManifestParser(ByteBuffer.wrap(data), res);
		if(locale != null) {
			buffer.locale = locale;
		}
		buffer.resourceTable = resultListener;
		// The first chunk is read and dropped; when either of the first two chunks is missing,
		// nothing is reported.
		if(buffer.nextChunk() != null) {
			BaseServerConfig chunk = buffer.nextChunk();
			if(chunk != null) {
				short chunkType = chunk.type;
				Charset charset = BufferReader.CHARSET;
				// The first chunk must be the string pool
				if(1 != chunkType) {
					throw new OperationException("Expect chunk type:" + Integer.toHexString(1) + ", but got:" + Integer.toHexString(chunkType));
				}
				buffer.stringPool = BufferReader.readStringTable(buffer.buffer, (TableHeader)chunk);
				chunk = buffer.nextChunk();
				if(chunk != null) {
					ByteBuffer bin = buffer.buffer;
					if(chunk.type == 384) {
						// Each entry is a four-byte id, so a reported size of 12 gives 3 ids.
						int count = (int)(((PairValue)chunk).getSize() / 4);
						long[] attrIds = new long[count];
						for(int cc = count, i = 0; i < cc; i++) {
							attrIds[i] = (long)bin.getInt() & 0xFFFFFFFFL;
						}
						buffer.strings = new java.lang.String[attrIds.length];
						for(int cc = buffer.strings.length, i = 0; i < cc; i++) {
							long attrId = attrIds[i];
							java.lang.String attrName;
							// Only ids that fit in an int are looked up; larger ones and ids with
							// no known name get a hex label, e.g. 0x7f010005 becomes
							// "AttrId:0x7f010005".
							if(attrId <= 2147483647L) {
								attrName = (java.lang.String)FileFormatUtils.getAttrNames().get((int)attrId);
							}
							else {
								SparseArray attrNames = FileFormatUtils.getAttrNames();
								attrName = null;
							}
							if(attrName == null) {
								attrName = "AttrId:0x" + Long.toHexString(attrId);
							}
							buffer.strings[i] = attrName;
						}
						chunk = buffer.nextChunk();
					}
					while(chunk != null) {
						short type = chunk.type;
						long startPos = bin.position();
						// Each case reads string-pool indexes, and an index of 0 or less leaves
						// its field null, except the element name and attribute name in 258 and
						// the second index in 259, which are always looked up.
						switch(type) {
							case 256: {
								int ns = bin.getInt();
								int name = bin.getInt();
								KeyCredentials event = new KeyCredentials((byte) 5);
								if(ns > 0) {
									event.first = ((java.lang.String[])buffer.stringPool.strings)[ns];
								}
								if(name > 0) {
									event.second = ((java.lang.String[])buffer.stringPool.strings)[name];
								}
								buffer.resourceTable.onError(event);
								break;
							}
							case 257: {
								int name = bin.getInt();
								int charset2 = bin.getInt();
								MultipartHeader body = new MultipartHeader();
								if(name > 0) {
									body.name = ((java.lang.String[])buffer.stringPool.strings)[name];
								}
								if(charset2 > 0) {
									body.charset = ((java.lang.String[])buffer.stringPool.strings)[charset2];
								}
								buffer.resourceTable.onHeader(body);
								break;
							}
							case 258: {
								int line = bin.getInt();
								int nsIndex = bin.getInt();
								Meta body = new Meta((byte) 7);
								if(line > 0) {
									body.namespace = ((java.lang.String[])buffer.stringPool.strings)[line];
								}
								body.name = ((java.lang.String[])buffer.stringPool.strings)[nsIndex];
								bin.getShort();
								bin.getShort();
								// Of the six shorts after the two indexes, only the third is kept:
								// the attribute count.
								int attrCount = bin.getShort() & 0xFFFF;
								bin.getShort();
								bin.getShort();
								bin.getShort();
								MultiTypeHolder attrs = new MultiTypeHolder(attrCount);
								for(int i = 0; i < attrCount; ++i) {
									int ns = bin.getInt();
									int name = bin.getInt();
									UsbHelper ad = new UsbHelper((byte) 6, false);
									if(ns > 0) {
										ad.first = ((java.lang.String[])buffer.stringPool.strings)[ns];
									}
									ad.second = ((java.lang.String[])buffer.stringPool.strings)[name];
									// When the pooled name reads as a resource reference and its
									// index falls inside the attribute-id table built above, the
									// name from that table replaces it.
									if(StringUtils2.isResourceReference((java.lang.String)ad.second) && buffer.strings != null && name < buffer.strings.length) {
										ad.second = buffer.strings[name];
									}
									int string = bin.getInt();
									if(string > 0) {
										ad.third = ((java.lang.String[])buffer.stringPool.strings)[string];
									}
									ResEntry typedValue = BufferReader.readValue(bin, buffer.stringPool);
									ad.fourth = typedValue;
									if(buffer.resourceTable != null) {
										Locale locale2 = buffer.locale;
										java.lang.String value = (java.lang.String)ad.third;
										// Raw string first, else the typed value formatted with
										// the parser's owner and locale, else "".
										if(value == null) {
											if(typedValue != null) {
												value = typedValue.format(buffer.owner, locale2);
											}
											else {
												value = "";
											}
										}
										// For names in SPECIAL_ATTRIBUTES whose value is all
										// digits, e.g. "3", decodeAttributeValue may turn it into
										// text; if it throws, the digits stay.
										if(BinaryManifestParser.SPECIAL_ATTRIBUTES.contains((java.lang.String)ad.second) && value != null && value.length() != 0) {
											boolean isNumber = true;
											for(int cc2 = value.length(), j = 0; j < cc2; ++j) {
												if(!Character.isDigit(value.charAt(j))) {
													isNumber = false;
													break;
												}
											}
											if(isNumber) {
												try {
													value = BinaryManifestParser.decodeAttributeValue((java.lang.String)ad.second, value);
												}
												catch(Exception e) {
												}
											}
										}
										// Attributes are stored only when a listener is set;
										// otherwise their slots in attrs stay null.
										ad.fifth = value;
										((UsbHelper[])attrs.payload)[i] = ad;
									}
								}
								body.attributes = attrs;
								if(buffer.resourceTable != null) {
									buffer.resourceTable.onProgress(body);
								}
								break;
							}
							case 259: {
								KeyCredentials body = new KeyCredentials((byte) 6);
								int line = bin.getInt();
								int end = bin.getInt();
								if(line > 0) {
									body.first = ((java.lang.String[])buffer.stringPool.strings)[line];
								}
								body.second = ((java.lang.String[])buffer.stringPool.strings)[end];
								if(buffer.resourceTable != null) {
									buffer.resourceTable.onResult(body);
								}
								break;
							}
							case 260: {
								SessionRouter ce = new SessionRouter((byte) 7);
								int name = bin.getInt();
								if(name > 0) {
									ce.table = ((java.lang.String[])buffer.stringPool.strings)[name];
								}
								ResEntry v = BufferReader.readValue(bin, buffer.stringPool);
								ce.context = v;
								buffer.resourceTable.onFinish(ce);
								break;
							}
							default:
								// Types 261 to 383 are skipped by their size. Anything outside 256
								// to 383 throws, including a second 384 chunk.
								if(type < 256 || type > 383) {
									throw new OperationException(IntFormatter.withPrefix(type, "Unexpected chunk type:"));
								}
								int skipCount = (int) chunk.getSize();
								bin.position(bin.position() + skipCount);
								break;
						}
						// Repositions to the start plus the reported size, so a case that read
						// fewer bytes than the chunk holds does not throw off the next nextChunk.
						BufferHelper.seekTo(bin, startPos + chunk.getSize());
						chunk = buffer.nextChunk();
					}
				}
			}
		}
	}

	/**
	 * Null input throws, and input not starting with "dex\n" yields an empty array. Header fields
	 * are read little-endian in DEX header order. Only the string-id, type-id and class-def tables
	 * are kept, and each is checked against data.length before it is read.
	 */
	public static DexClassName[] parseDex(final byte[] data) {
		if(data == null) {
			throw new OperationException();
		}
		ByteBuffer buffer = ByteBuffer.wrap(data).duplicate();
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		// Read magic string
		byte[] magicBytes = new byte[8];
		buffer.get(magicBytes);
		java.lang.String magic = new java.lang.String(magicBytes);
		if(!magic.startsWith("dex\n")) {
			return new DexClassName[0];
		}
		// For the magic "dex\n035\0", substring(4, 7) is "035", which gives 35; non-digits there
		// make parseInt throw NumberFormatException.
		int version = Integer.parseInt(magic.substring(4, 7));
		if(version < 35) {
			throw new OperationException(TextConcat.concatWithInt("Dex file version: ", version, " is not supported"));
		}
		// Skip checksum and signature
		buffer.getInt();
		byte[] signature = new byte[20];
		buffer.get(signature);
		// Skip file size, read header size
		buffer.getInt();
		long headerSize = (long)buffer.getInt() & 0xFFFFFFFFL;
		// Skip endian tag, link size, link offset and map offset
		buffer.getInt();
		buffer.getInt();
		buffer.getInt();
		buffer.getInt();
		// String IDs
		int stringIdsSize = buffer.getInt();
		long stringIdsOffset = (long)buffer.getInt() & 0xFFFFFFFFL;
		// type IDs
		int typeIdsSize = buffer.getInt();
		long typeIdsOffset = (long)buffer.getInt() & 0xFFFFFFFFL;
		// proto IDs
		buffer.getInt();
		buffer.getInt();
		// field IDs
		buffer.getInt();
		buffer.getInt();
		// method IDs
		buffer.getInt();
		buffer.getInt();
		// class defs
		int classDefsSize = buffer.getInt();
		long classDefsOffset = (long)buffer.getInt() & 0xFFFFFFFFL;
		// Skip data size and offset
		buffer.getInt();
		buffer.getInt();
		// Done before any table is read, so a bad count or offset fails here rather than partway
		// through a loop.
		stringIdsSize = checkTableSize(stringIdsSize, stringIdsOffset, 4, data.length);
		typeIdsSize = checkTableSize(typeIdsSize, typeIdsOffset, 4, data.length);
		classDefsSize = checkTableSize(classDefsSize, classDefsOffset, 32, data.length);
		BufferHelper.seekTo(buffer, headerSize);
		BufferHelper.seekTo(buffer, stringIdsOffset);
		long[] stringIds = new long[stringIdsSize];
		for(int cc = stringIds.length, i = 0; i < cc; i++) {
			stringIds[i] = (long)buffer.getInt() & 0xFFFFFFFFL;
		}
		BufferHelper.seekTo(buffer, typeIdsOffset);
		int[] typeIds = new int[typeIdsSize];
		for(int cc = typeIds.length, i = 0; i < cc; i++) {
			typeIds[i] = (int)((long)buffer.getInt() & 0xFFFFFFFFL);
		}
		BufferHelper.seekTo(buffer, classDefsOffset);
		ClassDef[] classDefs = new ClassDef[classDefsSize];
		// Each class def spans eight ints (32 bytes). Only the first, the class type index, and
		// the third, the superclass type index, are kept.
		for(int cc = classDefs.length, i = 0; i < cc; i++) {
			ClassDef def = new ClassDef((byte) 3);
			def.typeIndex = buffer.getInt();
			buffer.getInt();
			def.superIndex = buffer.getInt();
			buffer.getInt();
			buffer.getInt();
			buffer.getInt();
			buffer.getInt();
			buffer.getInt();
			classDefs[i] = def;
		}
		// Pairs each string index with its data offset, in index order.
		SessionTimeout[] offsets = new SessionTimeout[stringIdsSize];
		for(int cc = stringIds.length, i = 0; i < cc; ++i) {
			long offset = stringIds[i];
			SessionTimeout item = new SessionTimeout(i, offset);
			offsets[i] = item;
		}
		java.lang.String[] strings = new java.lang.String[stringIdsSize];
		long pre = -1;
		java.lang.String preS = null;
		for(int cc = offsets.length, i = 0; i < cc; ++i) {
			SessionTimeout item = offsets[i];
			long offset = item.startTime;
			int index = item.timeout;
			// Only consecutive ids that share an offset hit this one-entry cache. pre starts at -1
			// and offsets are unsigned, so the first entry is always read.
			boolean hit = (offset == pre);
			if(hit) {
				strings[index] = preS;
			}
			else {
				BufferHelper.seekTo(buffer, offset);
				pre = item.startTime;
				// read uleb128.
				short b;
				int n = 0;
				int length = 0;
				// ULEB128 holds 7 bits per byte, lowest group first, in at most 5 bytes; e.g. 0x85
				// 0x01 gives 5 | (1 << 7) = 133.
				do {
					if(n > 4) {
						throw new OperationException("read varints error.");
					}
					b = (short)((short)buffer.get() & 255);
					length |= (b & 127) << n * 7;
					++n;
				} while((b & 128) != 0);
				// length counts decoded chars, so this only rules out lengths larger than the
				// bytes left.
				if(length < 0 || length > buffer.remaining()) {
					throw new OperationException("Invalid dex string length.");
				}
				// decode MUTF-8 characters
				char[] value = new char[length];
				for(int cc2 = value.length, j = 0; j < cc2; ++j) {
					b = (short)((short)buffer.get() & 255);
					// MUTF-8 uses 1-byte 0xxxxxxx, 2-byte 110xxxxx 10xxxxxx and 3-byte 1110xxxx
					// 10xxxxxx 10xxxxxx forms; e.g. 0xC3 0xA9 gives (0x03 << 6) | 0x29 = 0xE9.
					if((b & 128) == 0) {
						value[j] = (char)b;
					}
					else if((b & 224) == 192) {
						short b2 = (short)((short)buffer.get() & 255);
						value[j] = (char)((b & 31) << 6 | b2 & 63);
					}
					else if((b & 240) == 224) {
						short b2 = (short)((short)buffer.get() & 255);
						short b3 = (short)((short)buffer.get() & 255);
						value[j] = (char)((b & 15) << 12 | (b2 & 63) << 6 | b3 & 63);
					}
					char c = value[j];
				}
				preS = strings[index] = new java.lang.String(value);
			}
		}
		java.lang.String[] classNames = new java.lang.String[typeIdsSize];
		for(int cc = classNames.length, i = 0; i < cc; i++) {
			// Each type id is a string index, so classNames[i] is the descriptor text of type i.
			classNames[i] = strings[checkIndex(typeIds[i], strings.length)];
		}
		DexClassName[] nodes = new DexClassName[classDefsSize];
		for(int cc = nodes.length, i = 0; i < cc; i++) {
			ClassDef cd = classDefs[i];
			// A superIndex of -1 (0xFFFFFFFF read as an int) is treated as having no superclass.
			java.lang.String superClass = (cd.superIndex == -1)? null : classNames[checkIndex(cd.superIndex, classNames.length)];
			java.lang.String className = classNames[checkIndex(cd.typeIndex, classNames.length)];
			nodes[i] = new DexClassName(className);
		}
		return nodes;
	}

	/**
	 * count * entrySize is computed as a long so it cannot overflow an int; e.g. 10 entries of 4
	 * bytes at offset 112 need 152 <= limit.
	 */
	private static int checkTableSize(int count, long offset, int entrySize, int limit) {
		if(count < 0 || offset < 0 || offset + (long)count * entrySize > limit) {
			throw new OperationException("Invalid dex table size: " + count);
		}
		return count;
	}

	/**
	 * Returns the index unchanged when it lies in [0, size); otherwise throws.
	 */
	private static int checkIndex(int index, int size) {
		if(index < 0 || index >= size) {
			throw new OperationException("Invalid dex index: " + index);
		}
		return index;
	}

	/**
	 * Returns null for non-manifest paths in manifestOnly mode; otherwise the path is looked up
	 * with a leading "/".
	 */
	public byte[] readEntry(java.lang.String path) {
		if(this.manifestOnly && !"AndroidManifest.xml".equals(path)) {
			return null;
		}
		java.lang.String tmpPath = "/".concat(path);
		if(this.apkLoader == null) {
			this.apkLoader = (ZipProvider)ConnectionManager.openEntry(this.archive);
		}
		return ZipProvider.readFile(this.apkLoader, new ExternalImageSource((byte) 2, tmpPath), this.archive.getDeviceType(), true);
	}

	@Override
	public void close() {
		// Drops the parsed resource table; the archive is closed only if readEntry ever opened it.
		this.resourceTable = null;
		if(this.apkLoader != null) {
			this.apkLoader.closeArchive();
		}
	}

	/** Same as {@link #parseManifest()}. */
	public void parse() { parseManifest(); }

	/**
	 * Returns at once once it has succeeded. Throws if the manifest entry is missing.
	 */
	public void parseManifest() {
		if(this.manifestLoaded) {
			return;
		}
		this.loadResources();
		XmlWriter xmlTranslator = new XmlWriter();
		// Built with the resource table, so loadResources has to run before this line.
		CipherState manifestTranslator = new CipherState(this.resourceTable, this.locale);
		ResultListener[] children = { xmlTranslator, manifestTranslator };
		TaggedHolder resultListener = new TaggedHolder(children, (byte) 13);
		byte[] manifestBytes = this.readEntry("AndroidManifest.xml");
		if(manifestBytes == null) {
			throw new OperationException("Manifest file not found");
		}
		this.loadResources();
		parseXml(manifestBytes, resultListener, this.resourceTable, this.locale);
		// The XML text is read from the writer's StringBuilder target after parseXml returns.
		this.manifestXml = ((StringBuilder)xmlTranslator.target).toString();
		ApkInfo statTags = (ApkInfo)manifestTranslator.result;
		this.manifestInfo = new MobiBook(statTags);
		this.manifestLoaded = true;
	}

	public void loadResources() {
		if(this.resourcesLoaded) {
			return;
		}
		// The flag is set before reading, so if reading or parsing throws, later calls return at
		// once and resourceTable keeps its earlier value.
		this.resourcesLoaded = true;
		byte[] data = this.readEntry("resources.arsc");
		if(data == null) {
			// A missing resources.arsc, which includes every manifestOnly case, yields an empty
			// table.
			this.resourceTable = new FormatContext(false);
		}
		else {
			FileOperation parser = new FileOperation(data);
			parser.readArchive();
			this.resourceTable = (FormatContext)parser.engine;
		}
	}
}
