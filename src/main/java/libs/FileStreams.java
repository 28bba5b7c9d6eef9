package libs;

/**
 * Local file streams and entries of {@link SdStorage} under the name some callers use.
 */
public class FileStreams extends SdStorage {
}
