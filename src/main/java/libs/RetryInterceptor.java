package libs;

import java.io.IOException;
import java.io.InterruptedIOException;

/**
 * Sends a request again when it fails with an I/O error: up to {@link #mode} more times. A call
 * that was interrupted or cancelled (an InterruptedIOException) is not sent again.
 */
public final class RetryInterceptor implements Interceptor {
    /** How many times a failed request is sent again; 0 sends it once. */
    public int mode;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        int retries = 0;
        while (true) {
            try {
                return chain.proceed(request);
            } catch (InterruptedIOException e) {
                throw e;
            } catch (IOException e) {
                if (retries >= mode) {
                    throw e;
                }
                retries++;
                Logger3.warn("RetryInterceptor", "RETRY", retries + ": " + e);
            }
        }
    }
}
