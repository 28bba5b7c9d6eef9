package libs;

/**
 * A leveled log writer; the same as {@link Charlie}, under the name its file writers extend.
 */
public abstract class LogSink extends Charlie {
    public LogSink(int level) {
        super(level);
    }
}
