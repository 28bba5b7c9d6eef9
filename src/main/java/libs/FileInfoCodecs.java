package libs;

import java.util.HashMap;

public abstract class FileInfoCodecs
{
	public static final HashMap secondaryCodecs;
	public static final HashMap primaryCodecs;

	static {
		HashMap fileInfo = new HashMap();
		HashMap secondaryInfo = new HashMap();
		fileInfo.put(ReadableInfoTag9.class, new TagParser((byte) 9));
		fileInfo.put(ReadableInfoTag11.class, new TagParser((byte) 11));
		fileInfo.put(ReadableInfoTag12.class, new TagParser((byte) 12));
		// codecs for classes that are both read and written are shared between the maps
		Codec shared = new Codec((byte) 1);
		fileInfo.put(ReadWriteInfoTag1.class, shared);
		secondaryInfo.put(ReadWriteInfoTag1.class, shared);
		shared = new Codec((byte) 2);
		fileInfo.put(ReadWriteInfoTag2.class, shared);
		secondaryInfo.put(ReadWriteInfoTag2.class, shared);
		fileInfo.put(ReadableInfoTag13.class, new TagParser((byte) 13));
		fileInfo.put(ReadableInfoTag14.class, new TagParser((byte) 14));
		fileInfo.put(ReadableInfoTag0.class, new TagParser((byte) 0));
		shared = new Codec((byte) 0);
		fileInfo.put(ReadWriteInfoTag0.class, shared);
		secondaryInfo.put(ReadWriteInfoTag0.class, shared);
		fileInfo.put(ReadableInfoTag1.class, new TagParser((byte) 1));
		fileInfo.put(Checkpoint.class, new TagParser((byte) 2));
		fileInfo.put(ReadableInfoTag3.class, new TagParser((byte) 3));
		fileInfo.put(NamedLongValue.class, new TagParser((byte) 4));
		fileInfo.put(ReadableInfoTag5.class, new TagParser((byte) 5));
		fileInfo.put(ReadableInfoTag6.class, new TagParser((byte) 6));
		fileInfo.put(ReadableInfoTag7.class, new TagParser((byte) 7));
		fileInfo.put(LongNamedValue.class, new TagParser((byte) 8));
		fileInfo.put(NamedLongEntry.class, new TagParser((byte) 10));
		primaryCodecs = fileInfo;
		secondaryInfo.put(WritableInfoTag2.class, new InfoEncoder((byte) 2));
		secondaryInfo.put(FeatureFlags.class, new InfoEncoder((byte) 3));
		secondaryInfo.put(SizedString.class, new InfoEncoder((byte) 0));
		secondaryInfo.put(AbstractNullBase.class, new InfoEncoder((byte) 1));
		secondaryCodecs = secondaryInfo;
	}


	/**
	 * Only primaryCodecs is searched. An unknown class goes to throwIllegalArgumentPrefixed, and
	 * null comes back only if that call returns.
	 */
	public static InfoDecoder lookup(Class cls) {
		InfoDecoder codec = (InfoDecoder) primaryCodecs.get(cls);
		if (codec == null) {
			DocumentPartProcessor.throwIllegalArgumentPrefixed(cls, "FileInformationClass not supported - ");
			codec = null;
		}
		return codec;
	}

	/**
	 * Layout is one zero byte, 7 zero bytes, a zero long, the length in bytes, then the UTF-16
	 * text. The length is taken as info.length × 2, so 5 chars give 10.
	 */
	public static void writeFileInfo(SizedString info, OutputBuffer buffer) {
		buffer.putByte((byte)0);
		buffer.putBytes(7, new byte[7]);
		buffer.putLong(0L);
		buffer.putUInt32(info.length * 2L);
		byte[] bytes = info.value.getBytes(Charsets3.UTF16);
		buffer.putBytes(bytes.length, bytes);
	}

	/**
	 * Reads 24 bytes: 8 ignored, an 8-byte offset, 4 ignored, 1 ignored, the finished flag, and 2
	 * skipped. Only offset and finished are kept.
	 */
	public static Checkpoint readFileInfo(OutputBuffer buffer) throws ValidationException2 {
		buffer.endianness.readUInt64(buffer);
		long offset = buffer.endianness.readLong(buffer);
		buffer.endianness.readUInt32(buffer);
		buffer.readByte();
		boolean finished = buffer.readByte() != 0;
		buffer.skip(2);
		Checkpoint checkpoint = new Checkpoint();
		checkpoint.offset = offset;
		checkpoint.finished = finished;
		return checkpoint;
	}

}
