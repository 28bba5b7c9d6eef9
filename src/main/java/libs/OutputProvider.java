package libs;

/**
 * Hands out the sink that output is written into, until the output is complete.
 */
public interface OutputProvider {
    /** The sink to write into. */
    ChunkSink openOutput();

    /** Ends the output; no sink may be opened afterwards. */
    void complete();
}
