package libs;

import java.util.Properties;

/**
 * Starts the extraction of an archive through its block sink (kind 0, the only kind).
 */
public final class ExtractRunnable implements Runnable {
    public final BlockSink sink;
    public final ArchiveSource source;
    public final String sourcePath;
    public final ArchiveOptions options;
    public final Properties properties;
    public final byte kind;

    public ExtractRunnable(BlockSink sink, ArchiveSource source, String sourcePath, ArchiveOptions options, Properties properties, byte kind) {
        this.sink = sink;
        this.source = source;
        this.sourcePath = sourcePath;
        this.options = options;
        this.properties = properties;
        this.kind = kind;
    }

    @Override
    public void run() {
        sink.startExtract(source.id, sourcePath, options, properties);
    }
}
