package libs;

/**
 * Told about the parts of a RIFF file (WAV, AVI, WebP) as they are read.
 */
public interface RiffHandler {

    /** Whether a file of this form type (e.g. "WAVE") is read at all. */
    boolean shouldAcceptRiffType(String type);

    /** Whether the chunk with this id is handed to processChunk rather than skipped. */
    boolean shouldHandleChunk(String fourCc);

    /** Whether the chunks of a LIST of this type are walked rather than skipped. */
    boolean shouldHandleList(String type);

    /** Takes a chunk's body. */
    void processChunk(String fourCc, byte[] data);
}
