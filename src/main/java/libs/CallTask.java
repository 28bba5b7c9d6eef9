/*
 * Holds the arguments of one deferred operation and, when run, hands them to
 * AppImpl.muHandler.execute, taking the pid from the ArchiveSource and passing null in two
 * argument positions. After execute returns, finish is called on the same handler with that
 * source.
 */
package libs;

import com.fenbemex.AppImpl;

import java.util.Properties;

public final class CallTask implements Runnable {
    public final ArchiveSource request;
    public final String path;
    public final long time;
    public final ArchiveOptions parent;
    public final String label;
    public final ScanOptions callback;
    public final Properties properties;

    public CallTask(ArchiveSource archiveSource, String str, long j, ArchiveOptions archiveOptions, String str2, ScanOptions ciperInfoOption, Properties properties2) {
        this.request = archiveSource;
        this.path = str;
        this.time = j;
        this.parent = archiveOptions;
        this.label = str2;
        this.callback = ciperInfoOption;
        this.properties = properties2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        FileOperation operation = AppImpl.muHandler;
        ArchiveSource source = this.request;
        long pid = source.pid;
        String path = this.path;
        long time = this.time;
        ArchiveOptions archiveOptions = this.parent;
        String label = this.label;
        ScanOptions scanOptions = this.callback;
        Properties properties = this.properties;
        operation.execute(pid, path, time, archiveOptions, label, scanOptions, null, properties, null);
        // finish is not reached if execute throws, since no try/finally surrounds it.
        AppImpl.muHandler.finish(source);
    }
}
