package libs;

import java.io.IOException;

import exceptions.NotSupportedException;

/**
 * The tags of a media file of a kind the tagger reads through its own container reader (Ogg,
 * FLAC and the like): the file, its stream information, and the cover art to write. Each kind
 * reads, writes and saves its own fields.
 */
public abstract class MediaTag {
    public final MediaFile file;
    /** Set when the file's tags can be read but not written. */
    public boolean readOnly;
    /** The cover art to write and its MIME type; null for none. */
    public byte[] artwork;
    public String artworkType;

    protected MediaTag(MediaFile file) {
        this.file = file;
    }

    public MediaFile getFile() {
        return file;
    }

    /** The stream's format, duration, rate and size. */
    public abstract MediaStreamInfo getStreamInfo();

    /**
     * Applies tags (the tagger's index layout) to this tag; art from fi when setArt, removed
     * when removeArt. Empty entries are written only with overWrite.
     */
    public abstract void write(String[] tags, MediaFile fi, boolean overWrite, boolean removeArt, boolean setArt)
            throws Exception;

    /** The tag read afresh from the file. */
    public abstract Object unwrap();

    /** Writes the changed tags into the file. */
    public abstract void commit() throws IOException, TagWriteException, NotSupportedException;
}
