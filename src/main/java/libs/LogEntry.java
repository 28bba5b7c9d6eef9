package libs;

import android.util.Log;

/**
 * One queued line of the file log: AppLog.enqueueEntry fills it and the log thread writes it.
 */
public class LogEntry {
    /** Level letter: "D", "E", "I", "V", "W" or "WTF". */
    public String level;
    public String tag;
    public String message;
    /** The throwable logged with the message, or null. */
    public Throwable throwable;

    /** The throwable's stack trace, written after the message, or null when there is none. */
    public String detail() {
        return throwable == null ? null : Log.getStackTraceString(throwable);
    }
}
