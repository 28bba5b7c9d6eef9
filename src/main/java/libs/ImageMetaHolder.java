package libs;

/**
 * An audio file and the tag read from it or to be written to it.
 */
public class ImageMetaHolder {
    /** The file. */
    public FileProxy file;
    /** The file's tag. */
    public TextWriter tag;
}
