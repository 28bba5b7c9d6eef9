/*
 * Decodes a chunk's buffer as text in the default charset and stores it in tagFields according to
 * type. Type 0 appends to entries, 1 and 2 set the primary and secondary text, and any other value
 * sets defaultText; readFlag returns true in every case.
 */
package libs;

import java.nio.ByteBuffer;

public final class TextFieldReader extends RiffChunk {

	public final byte type;
	public final TagFields tagFields;

	public TextFieldReader(FrameHeader header, ByteBuffer data, TagFields tagField, byte type) {
		super(data, header);
		this.type = type;
		this.tagFields = tagField;
	}

	/**
	 * Decodes the chunk data as text into the field of {@code tagFields}
	 * selected by {@code type}.
	 */
	@Override
	public final boolean readFlag() {
		switch (type) {
		case 0:
			ByteBuffer readBuffer = (ByteBuffer) this.second;
			// The range passed is 0 to remaining(), with the chunk data taken from the inherited
			// second field.
			final java.lang.String test8 = ByteDecoder.decode(readBuffer, 0, readBuffer.remaining(), TextCharsets.defaultCharset);
			tagFields.entries.add(test8);
			break;
		case 1:
			readBuffer = (ByteBuffer) this.second;
			final java.lang.String test6 = ByteDecoder.decode(readBuffer, 0, readBuffer.remaining(), TextCharsets.defaultCharset);
			tagFields.primaryText = test6;
			break;
		case 2:
			readBuffer = (ByteBuffer) this.second;
			final java.lang.String test61 = ByteDecoder.decode(readBuffer, 0, readBuffer.remaining(), TextCharsets.defaultCharset);
			tagFields.secondaryText = test61;
			break;
		default:
			readBuffer = (ByteBuffer) this.second;
			final java.lang.String test = ByteDecoder.decode(readBuffer, 0, readBuffer.remaining(), TextCharsets.defaultCharset);
			tagFields.defaultText = test;
			break;
		}

		return true;

	}
}
