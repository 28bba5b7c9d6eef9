package libs;

/**
 * Told about the progress of one decode; the thumbnail code passes none.
 */
public interface DecodeCallback {
}
