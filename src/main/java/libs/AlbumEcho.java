/*
 * Lyrics3 field body identified as EAL, whose object list gets one UniformCharsetKey labelled
 * Album.
 */
package libs;

public final class AlbumEcho extends Lyrics3FieldBody {
    @Override
    public final void setupObjectList() {
        UniformCharsetKey k = new UniformCharsetKey("Album", this);
        objectList.add(k);
    }

    @Override
    public final java.lang.String getIdentifier() {
        return "EAL";
    }
}
