/*
 * An ID3 text frame body that always reports the identifier "TMCL". Its constructors either defer
 * to Id3TextFrameBody or set the "TextEncoding" and "Text" values themselves, from a list of text
 * items or from another text frame body.
 */
package libs;

import java.nio.ByteBuffer;
import java.util.List;

public class MusicianCreditsFrame extends Id3TextFrameBody {

    public MusicianCreditsFrame() {
        super();
    }

    public MusicianCreditsFrame(byte textEncoding, String content) {
        super(textEncoding, content);
    }

    /**
     * The items are added one by one to a new PairList, in their original order, and that PairList
     * is stored as "Text". A null list throws NullPointerException.
     */
    public MusicianCreditsFrame(byte textEncoding, List<TextItem> content) {
        super();
        setValue(textEncoding, "TextEncoding");
        PairList pairs = new PairList();
        for (TextItem pair : content) {
            pairs.pairs.add(pair);
        }
        setValue(pairs, "Text");
    }

    public MusicianCreditsFrame(ByteBuffer arr, int size) throws TypedException, StringWrapperException {
        super(arr, size);
    }

    /**
     * The encoding and text are taken from another text frame body, so a frame read under another
     * identifier can be re-tagged as this one.
     */
    public MusicianCreditsFrame(Id3TextFrameBody frameBody) {
        super();
        setValue(frameBody.getTextEncoding(), "TextEncoding");
        setValue(frameBody.getText(), "Text");
    }

    @Override
    public final String getIdentifier() {
        return "TMCL";
    }
}
