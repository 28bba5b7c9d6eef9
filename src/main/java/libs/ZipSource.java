package libs;

/**
 * Opens a ZIP archive's file (or one volume of a split archive) for reading at an offset.
 */
public interface ZipSource {
    /** The file of the volume (null for the main file) read from offset. */
    java.io.InputStream openAt(long offset, String volume) throws java.io.IOException;
}
