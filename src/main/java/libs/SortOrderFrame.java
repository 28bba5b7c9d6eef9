package libs;

import java.nio.ByteBuffer;

/**
 * Text frame whose id is fixed as TRSO. It can be built empty, from text, from a buffer or as a
 * copy.
 */
public class SortOrderFrame extends TextInfoFrame implements FrameBody, Copyable {

	/**
	 * Creates a new SortOrderFrame.
	 */
	public SortOrderFrame() {
	}

	/**
	 * Creates a new SortOrderFrame.
	 * 
	 * @param textEncoding
	 *            textEncoding
	 * @param text
	 *            text
	 */
	public SortOrderFrame(byte textEncoding, java.lang.String text) {
		super(textEncoding, text);
	}

	/**
	 * Creates a new SortOrderFrame read from a buffer.
	 * 
	 * @param byteBuffer
	 *            byteBuffer
	 * @param frameSize
	 *            frameSize
	 */
	public SortOrderFrame(ByteBuffer byteBuffer, int frameSize) throws TypedException, StringWrapperException {
		super(byteBuffer, frameSize);
	}

	/**
	 * Copies the given frame through the superclass copy constructor.
	 */
	public SortOrderFrame(SortOrderFrame copyObject) {
		super(copyObject);
	}

	@Override
	public final java.lang.String getIdentifier() {
		// The frame id is fixed, whatever the content.
		return "TRSO";
	}
}
