package libs;

/**
 * Posted to the main thread by a scanner about a path; kind 16 shows the path being scanned as
 * the message line of the scanner dialog that the engine reports to.
 */
public final class PathTask implements Runnable {
    public final PdfiumEngine engine;
    public final String path;
    public final byte kind;

    public PathTask(PdfiumEngine engine, String path, byte kind) {
        this.engine = engine;
        this.path = path;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (this.kind == 16 && this.engine.host instanceof ScannerDialog) {
            ((ScannerDialog) this.engine.host).setMessage(this.path);
        }
    }
}
