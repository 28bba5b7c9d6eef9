package libs;

/**
 * The body of the Lyrics3v2 "EAR" field, which holds the extended artist name as text.
 */
public final class ArtistBody extends LyricsFieldBody {

    @Override
    public java.lang.String getTag() {
        return "EAR";
    }

    @Override
    public void prepare() {
        objectList.add(new TextField("Artist", this));
    }
}
