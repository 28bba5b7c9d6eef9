package libs;

/**
 * The tags of a media file as the built-in tag reader gives them; artwork holds the embedded
 * picture, if any.
 */
public class ImageTag {
    public ByteSource artwork;

    public boolean hasArtwork() {
        return artwork != null;
    }
}
