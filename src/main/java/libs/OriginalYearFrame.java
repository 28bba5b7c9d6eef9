/*
 * Text frame body whose identifier is TORY. Most constructors pass straight through to the
 * text-frame base class, and one converts an original-release body by setting text encoding 0 and
 * keeping the first four characters of its text.
 */
package libs;

import java.nio.ByteBuffer;

public class OriginalYearFrame extends TextInfoFrameBody implements FrameBody {

	public OriginalYearFrame() {
		super();
	}

	public OriginalYearFrame(byte textEncoding, java.lang.String text) {
		super(textEncoding, text);
	}

	public OriginalYearFrame(ByteBuffer byteBuffer, final int frameSize) throws ParseException2, BufferFormatException {
		super(byteBuffer, frameSize);
	}

	public OriginalYearFrame(OriginalYearFrame body) {
		super(body);
	}

	// Keeps only the first four characters (the year) of the original release text
	public OriginalYearFrame(Id3OriginalReleaseFrame originalReleaseBody) {
		setObjectValue((byte) 0, "TextEncoding");

		final java.lang.String toCopy = originalReleaseBody.getText();
		// For example, the text "1987-05-02" becomes "1987", while text of four or fewer
		// characters, such as "87", is copied whole.
		setObjectValue(originalReleaseBody.getText().length() > 4 ? originalReleaseBody.getText().substring(0, 4)
				: toCopy, "Text");
	}

	@Override
	public final java.lang.String getIdentifier() {
		return "TORY";
	}
}
