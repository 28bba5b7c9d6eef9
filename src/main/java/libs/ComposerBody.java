package libs;

/**
 * The body of the Lyrics3v2 "AUT" field, which holds the lyrics' author (composer) as text.
 */
public final class ComposerBody extends LyricsFieldBody {

    /** A body holding the given author. */
    public ComposerBody(java.lang.String author) {
        setObjectValue(author, "Author");
    }

    @Override
    public java.lang.String getTag() {
        return "AUT";
    }

    @Override
    public void prepare() {
        objectList.add(new TextField("Author", this));
    }
}
