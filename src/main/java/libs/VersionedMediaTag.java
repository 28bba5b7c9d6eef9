package libs;

/**
 * A {@link MediaTag} of a file that carries an ID3v2 tag of its own (in a chunk, as AIFF and WAV
 * do), whose version the tagger shows.
 */
public abstract class VersionedMediaTag extends MediaTag {
    /** The file's ID3v2 tag, or null when it has none. */
    public Id3v2Tag versionInfo;

    protected VersionedMediaTag(MediaFile file) {
        super(file);
    }
}
