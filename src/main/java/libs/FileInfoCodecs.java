/*
 * Holds two static class-to-codec registries and raw field layouts for a file-info record. The
 * primary map yields decoders through lookup, while three Codec instances are registered in both
 * maps and the secondary map also holds encoders. The two helpers write a zeroed header plus a
 * UTF-16 string, and read back an offset and a finished flag.
 */
package libs;

import java.util.HashMap;

public abstract class FileInfoCodecs
{
	public static final HashMap secondaryCodecs;
	public static final HashMap primaryCodecs;

	static {
		HashMap fileInfo = new HashMap();
		HashMap secondaryInfo = new HashMap();
		fileInfo.put(AccessInfo.class, new TagParser((byte) 9));
		fileInfo.put(ModeInfo.class, new TagParser((byte) 11));
		fileInfo.put(KeyMaterial.class, new TagParser((byte) 12));
		// codecs for classes that are both read and written are shared between the maps
		Codec shared = new Codec((byte) 1);
		fileInfo.put(LongMarker.class, shared);
		secondaryInfo.put(LongMarker.class, shared);
		shared = new Codec((byte) 2);
		fileInfo.put(RecordMarker.class, shared);
		secondaryInfo.put(RecordMarker.class, shared);
		fileInfo.put(EaInfo.class, new TagParser((byte) 13));
		fileInfo.put(FileStreamInfo.class, new TagParser((byte) 14));
		fileInfo.put(InternalInfo.class, new TagParser((byte) 0));
		shared = new Codec((byte) 0);
		fileInfo.put(IntMarker.class, shared);
		secondaryInfo.put(IntMarker.class, shared);
		fileInfo.put(PositionInfo.class, new TagParser((byte) 1));
		fileInfo.put(Checkpoint.class, new TagParser((byte) 2));
		fileInfo.put(BothDirectoryInfo.class, new TagParser((byte) 3));
		fileInfo.put(NamedLongValue.class, new TagParser((byte) 4));
		fileInfo.put(FullDirectoryInfo.class, new TagParser((byte) 5));
		fileInfo.put(IdBothDirectoryInfo.class, new TagParser((byte) 6));
		fileInfo.put(IdExtdDirectoryInfo.class, new TagParser((byte) 7));
		fileInfo.put(LongNamedValue.class, new TagParser((byte) 8));
		fileInfo.put(NamedLongEntry.class, new TagParser((byte) 10));
		primaryCodecs = fileInfo;
		secondaryInfo.put(PositionHolder.class, new InfoEncoder((byte) 2));
		secondaryInfo.put(FeatureFlags.class, new InfoEncoder((byte) 3));
		secondaryInfo.put(SizedString.class, new InfoEncoder((byte) 0));
		secondaryInfo.put(AbstractNullBase.class, new InfoEncoder((byte) 1));
		secondaryCodecs = secondaryInfo;
	}


	/**
	 * Matches the exact class key only, so a subclass of a registered class is not found. For an
	 * unregistered class it reports through throwIllegalArgumentValue and returns null if that
	 * call returns.
	 */
	public static InfoDecoder lookup(Class cls) {
		InfoDecoder codec = (InfoDecoder) primaryCodecs.get(cls);
		if (codec == null) {
			DocumentPartProcessor.throwIllegalArgumentValue(cls, "FileInformationClass not supported - ");
			codec = null;
		}
		return codec;
	}

	/**
	 * Writes 16 zero bytes (1 + 7 + 8), then the character count times two as the UTF-16 byte
	 * length (5 characters gives 10), then the encoded string bytes.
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
	 * Consumes 24 bytes, multi-byte values in the buffer's byte order: an ignored 64-bit value,
	 * the signed offset, an ignored 32-bit value, one ignored byte, the finished flag (any nonzero
	 * byte is true) and two trailing bytes.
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
