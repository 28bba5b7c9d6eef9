/*
 * A BaseServerConfig whose handle step ignores the engine it receives.
 */
package libs;

public final class NoOpListener extends BaseServerConfig {
    @Override
    public final void handle(PdfiumEngine engine) {
    }

    public NoOpListener(ChunkType constants) {
        super(constants);
    }
}
