package libs;

import java.io.IOException;

/**
 * Names the app to the server on every request of a client: sets the User-Agent header, and asks
 * the server to close the connection after the response when connections are not kept alive.
 */
public final class UserAgentInterceptor implements Interceptor {
    /** The User-Agent header's value. */
    public final String userAgent;
    /** Whether connections stay open for the next request. */
    public final boolean keepAlive;

    public UserAgentInterceptor(String userAgent, boolean keepAlive) {
        this.userAgent = userAgent;
        this.keepAlive = keepAlive;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        RequestBuilder builder = chain.request().newBuilder();
        builder.headers.set("User-Agent", userAgent);
        if (!keepAlive) {
            builder.headers.set("Connection", "close");
        }
        return chain.proceed(builder.build());
    }
}
