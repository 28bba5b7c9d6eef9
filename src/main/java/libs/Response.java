package libs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * An HTTP response: the request that brought it, its status, headers and body, and the response
 * that came before it when it answers a redirect or an authentication retry.
 */
public final class Response {
    /** The request this answers. */
    public final Request request;
    /** The status code. */
    public final int code;
    /** The reason phrase. */
    public final java.lang.String message;
    /** The headers. */
    public final Headers headers;
    /** The body, or null for none. */
    public final Body body;
    /** The response before this one in a redirect or authentication chain, or null. */
    public Response priorResponse;

    public Response(Request request, int code, java.lang.String message, Headers headers, Body body) {
        this.request = request;
        this.code = code;
        this.message = message;
        this.headers = headers;
        this.body = body;
    }

    /** Whether the code is in the 2xx range. */
    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    /** The last value of the named header, or null. */
    public java.lang.String header(java.lang.String name) {
        return headers.get(name);
    }

    @Override
    public java.lang.String toString() {
        return "Response{code=" + code + ", message=" + message + ", url=" + request.url + '}';
    }

    /**
     * The body of a response: a stream read once, with the length the headers gave.
     */
    public static final class Body {
        /** The length from Content-Length, or -1 when unknown. */
        public final long length;
        public final Source source;

        public Body(InputStream stream, long length) {
            this.length = length;
            this.source = new Source(stream);
        }

        /** The length from Content-Length, or -1 when unknown. */
        public long contentLength() {
            return length;
        }

        /** The stream of the body. */
        public Source source() {
            return source;
        }
    }

    /**
     * The stream of a response body.
     */
    public static final class Source {
        public final InputStream stream;

        public Source(InputStream stream) {
            this.stream = stream;
        }

        /** Reads the rest of the body as UTF-8 text and closes the stream. */
        public java.lang.String readText() throws IOException {
            try (InputStream in = stream) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return out.toString(StandardCharsets.UTF_8.name());
            }
        }

        /** The stream itself. */
        public InputStream inputStream() {
            return stream;
        }
    }
}
