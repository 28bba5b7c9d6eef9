package libs;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

/**
 * Shared constants and small helpers of the HTTP client.
 */
public final class CipherSuiteFilter {
    /**
     * The empty byte array, shared.
     */
    public static final byte[] data = new byte[0];
    /**
     * GMT, the zone of HTTP dates.
     */
    public static final TimeZone timeZone = TimeZone.getTimeZone("GMT");
    /**
     * A request body with no content and no media type.
     */
    public static final RequestBody EMPTY_BODY = RequestBody.create(null, data);

    private CipherSuiteFilter() {
    }

    /**
     * Closes socket, ignoring a null socket and any failure to close; an AssertionError from a
     * broken socket implementation is passed on only when it is not one.
     */
    public static void closeQuietly(Socket socket) {
        if (socket == null) {
            return;
        }
        try {
            socket.close();
        } catch (AssertionError e) {
            if (!isAndroidGetsocknameError(e)) {
                throw e;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (IOException ignored) {
        }
    }

    /**
     * True for the AssertionError some Android versions throw when a closed socket's name is
     * asked.
     */
    private static boolean isAndroidGetsocknameError(AssertionError e) {
        return e.getCause() != null && e.getMessage() != null && e.getMessage().contains("getsockname failed");
    }

    /**
     * A timeout of {@code seconds} in milliseconds, as a client's settings hold it; 0 means none.
     *
     * @throws IllegalArgumentException when it is negative or too long for an int of milliseconds
     */
    public static int of(long seconds) {
        if (seconds < 0) {
            throw new IllegalArgumentException("timeout < 0");
        }
        long millis = java.util.concurrent.TimeUnit.SECONDS.toMillis(seconds);
        if (millis > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("Timeout too large.");
        }
        return (int) millis;
    }

    /**
     * An unmodifiable copy of list.
     */
    public static List immutableList(List list) {
        return Collections.unmodifiableList(new ArrayList(list));
    }
}
