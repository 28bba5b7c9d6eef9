package libs;

/** Plays a file again on a cast session's device, as {@link PlaybackTask} does. */
public final class SourceTask extends PlaybackTask {

    public SourceTask(MediaSource session, boolean paused, FileInfo file, long position, Runnable then) {
        super(session, paused, file, position, then);
    }
}
