package libs;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * Carries one call of an HTTP client: runs its request through the client's interceptors, in
 * order, and then over a connection of its own made with the client's settings (proxy, timeouts,
 * TLS socket factory and host name check, redirects, cookies). A 401 or 407 answer goes to the
 * client's authenticator or proxy authenticator, and the request it gives is sent in its place.
 * {@link #cancel()} ends the connection wherever the call is.
 */
public final class HttpCallSession {
    /** How many authentication retries one call may make. */
    public static final int MAX_FOLLOW_UPS = 20;

    public final HttpClientBuilder client;
    public final InFlightCall call;
    /** Whether the call was cancelled. */
    public volatile boolean canceled;
    /** The connection in use, or null between exchanges. */
    private volatile HttpURLConnection connection;

    public HttpCallSession(HttpClientBuilder client, InFlightCall call) {
        this.client = client;
        this.call = call;
    }

    /** Sends {@code request} through the interceptors and the network; the final response. */
    public Response execute(Request request) throws IOException {
        return new InterceptorChain(0, request).proceed(request);
    }

    /** Cancels the call: a connection in use is closed, and no exchange starts after this. */
    public void cancel() {
        canceled = true;
        HttpURLConnection current = connection;
        if (current != null) {
            current.disconnect();
        }
    }

    /** Whether {@link #cancel()} was called. */
    public boolean isCanceled() {
        return canceled;
    }

    /** The interceptors from {@link #index} on, then the network. */
    private final class InterceptorChain implements Interceptor.Chain {
        private final int index;
        private final Request request;

        InterceptorChain(int index, Request request) {
            this.index = index;
            this.request = request;
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public Response proceed(Request next) throws IOException {
            List interceptors = client.interceptors;
            if (index < interceptors.size()) {
                return ((Interceptor) interceptors.get(index)).intercept(new InterceptorChain(index + 1, next));
            }
            return sendAuthenticated(next);
        }
    }

    /** Sends the request, and again with the credentials an authenticator adds on a challenge. */
    private Response sendAuthenticated(Request request) throws IOException {
        Response prior = null;
        for (int followUps = 0; ; followUps++) {
            Response response = send(request);
            response.priorResponse = prior;
            Authenticator2 authenticator = response.code == 401 ? client.authenticator
                    : response.code == 407 ? client.proxyAuthenticator : null;
            if (authenticator == null || followUps >= MAX_FOLLOW_UPS) {
                return response;
            }
            Request next = authenticator.authenticate(null, response);
            if (next == null) {
                return response;
            }
            if (response.body != null) {
                IoUtils.closeQuietly(response.body.source().inputStream());
            }
            prior = response;
            request = next;
        }
    }

    /** One exchange over a new connection. */
    private Response send(Request request) throws IOException {
        if (canceled) {
            throw new IOException("Canceled");
        }
        URL url = new URL(request.url);
        HttpURLConnection c = (HttpURLConnection) (client.proxy != null ? url.openConnection(client.proxy) : url.openConnection());
        connection = c;
        try {
            c.setConnectTimeout(client.connectTimeout);
            c.setReadTimeout(client.readTimeout);
            c.setInstanceFollowRedirects(client.followRedirects);
            c.setUseCaches(false);
            if (c instanceof HttpsURLConnection) {
                HttpsURLConnection https = (HttpsURLConnection) c;
                if (client.sslSocketFactory != null) {
                    https.setSSLSocketFactory(client.sslSocketFactory);
                }
                if (client.hostnameVerifier != null) {
                    https.setHostnameVerifier(client.hostnameVerifier);
                }
            }
            setMethod(c, request.method);
            String[] headers = request.headers.namesAndValues;
            for (int i = 0; i + 1 < headers.length; i += 2) {
                c.addRequestProperty(headers[i], headers[i + 1]);
            }
            android.net.Uri uri = android.net.Uri.parse(request.url);
            if (client.cookieJar != null && request.header("Cookie") == null) {
                String cookies = client.cookieJar.loadForRequest(uri);
                if (cookies != null) {
                    c.setRequestProperty("Cookie", cookies);
                }
            }
            RequestBody body = request.body;
            if (body != null) {
                if (request.header("Content-Type") == null && body.getMediaType() != null) {
                    c.setRequestProperty("Content-Type", body.getMediaType().toString());
                }
                long length = body.contentLength();
                c.setDoOutput(true);
                if (length >= 0) {
                    c.setFixedLengthStreamingMode(length);
                } else {
                    c.setChunkedStreamingMode(0);
                }
                RealBufferedSink sink = new RealBufferedSink(new OutputSink(c.getOutputStream()));
                try {
                    body.writeTo(sink);
                } finally {
                    sink.close();
                }
            }
            int code = c.getResponseCode();
            String message = c.getResponseMessage();
            HttpHeaders received = new HttpHeaders((byte) 0);
            for (Map.Entry<String, List<String>> field : c.getHeaderFields().entrySet()) {
                if (field.getKey() == null) {
                    continue; // the status line
                }
                for (String value : field.getValue()) {
                    received.namesAndValues.add(field.getKey());
                    received.namesAndValues.add(value == null ? "" : value.trim());
                }
            }
            Headers responseHeaders = new Headers(received);
            if (client.cookieJar != null) {
                List<String> setCookies = responseHeaders.values("Set-Cookie");
                if (!setCookies.isEmpty()) {
                    client.cookieJar.saveFromResponse(uri, setCookies);
                }
            }
            InputStream stream = code >= 400 ? c.getErrorStream() : c.getInputStream();
            if (stream == null) {
                stream = new ByteArrayInputStream(new byte[0]);
            }
            return new Response(request, code, message == null ? "" : message, responseHeaders,
                    new Response.Body(stream, c.getContentLengthLong()));
        } catch (IOException e) {
            c.disconnect();
            if (canceled) {
                throw new IOException("Canceled", e);
            }
            throw e;
        }
    }

    /**
     * Sets the request method; one the platform's connection refuses (such as PATCH or the WebDAV
     * methods) is set on its method field instead, as a client that speaks HTTP itself sends any.
     */
    private static void setMethod(HttpURLConnection c, String method) throws java.net.ProtocolException {
        try {
            c.setRequestMethod(method);
        } catch (java.net.ProtocolException refused) {
            try {
                java.lang.reflect.Field field = HttpURLConnection.class.getDeclaredField("method");
                field.setAccessible(true);
                field.set(c, method);
            } catch (ReflectiveOperationException | RuntimeException e) {
                throw refused;
            }
        }
    }

    /** Hands what a buffered sink writes to the connection's stream. */
    private static final class OutputSink implements StreamSink {
        private final OutputStream out;

        OutputSink(OutputStream out) {
            this.out = out;
        }

        @Override
        public Timeout getOutput() {
            return Timeout.NONE;
        }

        @Override
        public void writeAt(long byteCount, Buffer2 source) {
            byte[] chunk = new byte[8192];
            long left = byteCount;
            try {
                while (left > 0) {
                    int n = source.read(chunk, 0, (int) Math.min(chunk.length, left));
                    if (n < 0) {
                        break;
                    }
                    out.write(chunk, 0, n);
                    left -= n;
                }
            } catch (IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }

        @Override
        public void flush() {
            try {
                out.flush();
            } catch (IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }

        @Override
        public void close() {
            try {
                out.close();
            } catch (IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }
    }
}
