/*
 * Tracks a start time and a timeout in milliseconds, and reports expiry once the timeout has
 * passed. parseTimeout reuses the same two fields to return a parsed number and the index where
 * its digits ended.
 */
package libs;

public final class SessionTimeout {
    public long startTime;
    public final int timeout;

    public SessionTimeout(int seconds) {
        this.startTime = java.lang.System.currentTimeMillis();
        // Seconds become milliseconds here; 30 gives 30000.
        this.timeout = seconds * 1000;
    }

    // Reads the decimal digits of s from start up to end; the result holds the value and the end position
    public static SessionTimeout parseTimeout(int start, int end, java.lang.String s) {
        // An empty or reversed range gives null, and so does a range that does not start with a
        // digit.
        if (start < end) {
            long value = 0L;
            int pos;
            for (pos = start; pos < end; pos++) {
                final char digit = s.charAt(pos);
                if (digit < '0' || digit > '9') {
                    break;
                }
                value = value * 10L + (digit - '0');
                // Any value above Integer.MAX_VALUE gives null, so the long can never overflow
                // while digits are added.
                if (value > 2147483647L) {
                    return null;
                }
            }
            if (pos == start) {
                return null;
            }
            // Matches the (long, int) constructor: the number goes into startTime and the end
            // index into timeout. For "42s" from 0 to 3 that is 42 and 2.
            return new SessionTimeout(value, pos);
        }
        return null;
    }

    public SessionTimeout(long startTime, int timeout) {
        this.startTime = startTime;
        this.timeout = timeout;
    }

    /**
     * Sets the same fields as the constructor above with the parameters swapped; the argument
     * types pick which one runs.
     */
    public SessionTimeout(int timeout, long startTime) {
        this.timeout = timeout;
        this.startTime = startTime;
    }

    public boolean isExpired() {
        boolean b = false;
        final int timeout = this.timeout;
        // A timeout of zero or less never expires. Otherwise a timeout of 30000 expires once the
        // clock is more than 30000 ms past startTime, and the log shows it as 30 seconds.
        if (timeout > 0 && java.lang.System.currentTimeMillis() > this.startTime + timeout) {
            AppLog.debugDefault("Server automatically closed. Timeout: ".concat(ResHelper.formatDuration(timeout / 1000)));
            b = true;
        }
        return b;
    }
}
