package libs;

/**
 * Deferred cleanup for a file handle and its registered listener.
 */
public final class FileHandleReleaser {
    public final FileHandle context;
    public final java.lang.String[] args;
    public final java.lang.String path;
    public final byte kind;

    public FileHandleReleaser(final FileHandle context, final java.lang.String[] args, final java.lang.String path, final byte b) {
        this.kind = b;
        this.context = context;
        this.args = args;
        this.path = path;
    }

    /**
     * The handle is closed before its listener is removed. args must hold at least one element,
     * because args[0] is the key.
     */
    public final void run() {
        switch (this.kind) {
            case 0:
            default: {
                ByteUtils2.closeStream(this.context);
                ListenerRegistry.unregisterListener(this.args[0], this.path, this.context);
            }
            break;
            case 1: {
                ByteUtils2.closeStream(this.context);
                ListenerRegistry.unregisterListener(this.args[0], this.path, this.context);
            }
            break;
        }
    }
}
