/*
 * Its four constructors pass straight to Id3TextFrameBody: empty, from an encoding byte and text,
 * from a buffer and size, and copied from another frame; getIdentifier is the only method it adds.
 */
package libs;

import java.nio.ByteBuffer;

/**
 * Text frame with the identifier TEXT.
 */
public class TextChunk extends Id3TextFrameBody implements Tagged, FrameSerializable {

	public TextChunk() {
	}

	public TextChunk(byte encoding, String text) {
		super(encoding, text);
	}

	public TextChunk(ByteBuffer buffer, int size) throws TypedException, StringWrapperException {
		super(buffer, size);
	}

	public TextChunk(TextChunk other) {
		super(other);
	}

	@Override
	public final String getIdentifier() {
		return "TEXT";
	}
}
