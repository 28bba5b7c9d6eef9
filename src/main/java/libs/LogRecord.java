package libs;

/**
 * One message to log, with the place in the code it came from (empty when not captured).
 */
public final class LogRecord {
    public final LogLevel level;
    public final String file;
    public final String className;
    public final String method;
    public final int line;
    public final String message;

    public LogRecord(LogLevel level, String file, String className, String method, int line, String message) {
        this.level = level;
        this.file = file;
        this.className = className;
        this.method = method;
        this.line = line;
        this.message = message;
    }
}
