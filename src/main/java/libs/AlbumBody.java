package libs;

/**
 * The body of the Lyrics3v2 "EAL" field, which holds the extended album name as text.
 */
public final class AlbumBody extends LyricsFieldBody {

    @Override
    public java.lang.String getTag() {
        return "EAL";
    }

    @Override
    public void prepare() {
        objectList.add(new TextField("Album", this));
    }
}
