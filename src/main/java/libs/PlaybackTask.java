package libs;

/**
 * Plays a file on a cast session's device from a position: the local HTTP server streams it and
 * the device is handed its link.
 */
public class PlaybackTask implements Runnable {
    public final MediaSource session;
    /** Load the file without starting it. */
    public final boolean paused;
    public final FileInfo file;
    /** Where to start, in ms. */
    public final long position;
    /** Run once the device has the file, or null. */
    public final Runnable then;

    public PlaybackTask(MediaSource session, boolean paused, FileInfo file, long position, Runnable then) {
        this.session = session;
        this.paused = paused;
        this.file = file;
        this.position = position;
        this.then = then;
    }

    @Override
    public void run() {
        MediaSource session = this.session;
        FileInfo file = this.file;
        try {
            String url = StreamProxyFactory.getProxy(true, true, false).toProxyUrl(file);
            String mime = MimeTypeRegistry.getMimeType(file.extension);
            if (StringUtils2.isEmpty(mime)) {
                mime = "application/octet-stream";
            }
            session.path = file.path;
            MediaSource.cache.put(file.path, file);
            CastPlayer player = session.player;
            player.load(file.getFileName(), "", url, mime, this.position / 1000.0D);
            if (!this.paused) {
                player.play();
            }
            if (this.then != null) {
                this.then.run();
            }
        } catch (Throwable error) {
            AppLog.errorTagged("Cast", StringUtils2.getErrorMessage(error));
        }
    }
}
