package libs;

/**
 * The body of the Lyrics3v2 "INF" field, which holds the additional information as text.
 */
public final class InfoBody extends LyricsFieldBody {

    @Override
    public java.lang.String getTag() {
        return "INF";
    }

    @Override
    public void prepare() {
        objectList.add(new TextField("Additional Information", this));
    }
}
