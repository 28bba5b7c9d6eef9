package libs;

/**
 * A Lyrics3 tag at the end of an MP3 file, before its ID3v1 tag: its identifier and its size as
 * written.
 */
public abstract class LyricsTagBase {

    /** The tag's size in bytes as written. */
    public abstract int size();

    /** The tag's identifier. */
    public abstract String getId();
}
