package libs;

/**
 * The body of the Lyrics3v2 "ETT" field, which holds the extended track title as text.
 */
public final class TitleBody extends LyricsFieldBody {

    @Override
    public java.lang.String getTag() {
        return "ETT";
    }

    @Override
    public void prepare() {
        objectList.add(new TextField("Title", this));
    }
}
