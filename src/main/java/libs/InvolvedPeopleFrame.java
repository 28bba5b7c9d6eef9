package libs;

import java.nio.ByteBuffer;

public class InvolvedPeopleFrame extends Id3TextFrameBody {

	/**
	 * Creates a new InvolvedPeopleFrame
	 */
	public InvolvedPeopleFrame() {
	}

	/**
	 * Creates a new InvolvedPeopleFrame
	 */
	public InvolvedPeopleFrame(final byte textEncoding, final java.lang.String text) {
		super(textEncoding, text);
	}

	/**
	 * Creates a new InvolvedPeopleFrame from a list of entries
	 */
	public InvolvedPeopleFrame(final byte textEncoding, final java.util.List<TextItem> peopleList) {
		// The list constructor copies the items into a new PairList, stored under "Text"; the
		// caller's list is not kept.
		putValue(textEncoding, "TextEncoding");
		final PairList ap = new PairList();
		for (TextItem o : peopleList) {
			ap.pairs.add(o);
		}
		putValue(ap, "Text");
	}

	/**
	 * Creates a new InvolvedPeopleFrame read from a buffer
	 */
	public InvolvedPeopleFrame(final ByteBuffer byteBuffer, final int size) throws TypedException,
			StringWrapperException {
		super(byteBuffer, size);
	}

	/**
	 * Copies the encoding and text from the source under the same keys the other constructors use.
	 */
	public InvolvedPeopleFrame(Id3TextFrameBody org) {
		putValue(org.getTextEncoding(), "TextEncoding");
		putValue(org.getText(), "Text");
	}

	@Override
	public final java.lang.String getIdentifier() {
		// The frame id is fixed, whatever the content.
		return "TIPL";
	}

}
