/*
 * Passes the chunk type to its base, and handling does nothing.
 */
package libs;

public final class NoOpTask extends BaseServerConfig {
    public NoOpTask(final ChunkType chunkType) {
        super(chunkType);
    }

    @Override
    public final void handle(final PdfiumEngine pdfiumEngine) {
    }
}
