package libs;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An HTTP request as it is sent: its URL, method, headers, body and the tags callers hang on it.
 * Fixed once made; {@link #newBuilder} gives a builder that starts from it.
 */
public class Request {
    /** The full URL. */
    public final java.lang.String url;
    /** The method, such as GET or POST. */
    public final java.lang.String method;
    /** The headers. */
    public final Headers headers;
    /** The body, or null for none. */
    public final RequestBody body;
    /** Values by the class they are kept under. */
    public Map<Class<?>, Object> tags;

    public Request(java.lang.String url, java.lang.String method, Headers headers, RequestBody body, Map<Class<?>, Object> tags) {
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.body = body;
        this.tags = tags != null ? new LinkedHashMap<>(tags) : new LinkedHashMap<>();
    }

    /** The full URL. */
    public java.lang.String getUrl() {
        return url;
    }

    /** The last value of the named header, or null. */
    public java.lang.String header(java.lang.String name) {
        return headers.get(name);
    }

    /** A builder holding this request's URL, method, headers, body and tags. */
    public RequestBuilder newBuilder() {
        return new RequestBuilder(this);
    }

    @Override
    public java.lang.String toString() {
        return "Request{method=" + method + ", url=" + url + ", tags=" + tags + '}';
    }
}
