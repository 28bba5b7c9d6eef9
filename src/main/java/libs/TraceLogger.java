/*
 * Declares a logger with level checks, leveled messages carrying a throwable and arguments, plain
 * messages, flushing and closing.
 */
package libs;

public abstract interface TraceLogger {
	public abstract void flush();

	public abstract boolean isEnabled(int level);

	public abstract void log(int level, java.lang.String message, Throwable throwable, java.lang.Object... args);

	public abstract void log(java.lang.String message);

	public abstract void close();
}
