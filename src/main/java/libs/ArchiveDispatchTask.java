package libs;

import java.util.Properties;

public final class ArchiveDispatchTask implements Runnable {
    public final byte mode;

    public final BlockSink target;

    public final ArchiveSource request;
    public final java.lang.String key;
    public final ArchiveOptions listener;
    public final java.lang.String name;
    public final Properties properties;
    /**
     * Arguments are stored exactly as given, and none are checked for null.
     */
    public ArchiveDispatchTask(BlockSink sink, ArchiveSource source, java.lang.String key, ArchiveOptions options, java.lang.String name, Properties properties, byte b) {
        this.mode = b;
        this.target = sink;
        this.request = source;
        this.key = key;
        this.listener = options;
        this.name = name;
        this.properties = properties;
    }

    @Override
    public final void run() {
        final int viewMode;
        // Every mode, unknown values included, makes the same dispatch call, so the mode byte does
        // not change what runs.
        switch (this.mode) {
            case 0:
                // request.id is read when the task runs, not when it is built, so later changes to
                // the id are seen.
                viewMode = this.request.id;
                this.target.dispatch(viewMode, this.key, this.listener, this.name, this.properties);
                break;
            case 1:
                viewMode = this.request.id;
                this.target.dispatch(viewMode, this.key, this.listener, this.name, this.properties);
                break;
            case 2:
                viewMode = this.request.id;
                this.target.dispatch(viewMode, this.key, this.listener, this.name, this.properties);
                break;
            default:
                viewMode = this.request.id;
                this.target.dispatch(viewMode, this.key, this.listener, this.name, this.properties);
                break;
        }
    }
}
