package libs;

/**
 * A leveled log writer; the same as {@link LeveledLogger}, under the name its file writers extend.
 */
public abstract class LogSink extends LeveledLogger {
    public LogSink(int level) {
        super(level);
    }
}
