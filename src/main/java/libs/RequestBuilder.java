package libs;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds an HTTP request: its URL, method, headers, body and tags. {@link #build} gives the
 * fixed request.
 */
public class RequestBuilder {
    /** The full URL. */
    public java.lang.String url;
    /** The method; GET until a body method is chosen. */
    public java.lang.String method = "GET";
    /** The headers so far. */
    public HttpHeaders headers = new HttpHeaders((byte) 0);
    /** The body, or null for none. */
    public RequestBody body;
    /** Values by the class they are kept under. */
    public Map<Class<?>, Object> tags = new LinkedHashMap<>();

    public RequestBuilder() {
    }

    /** A builder that starts from the request's URL, method, headers, body and tags. */
    public RequestBuilder(Request request) {
        this.url = request.url;
        this.method = request.method;
        HttpHeaders copy = new HttpHeaders((byte) 0);
        java.lang.String[] pairs = request.headers.namesAndValues;
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            copy.addHeader(pairs[i], pairs[i + 1]);
        }
        this.headers = copy;
        this.body = request.body;
        this.tags = new LinkedHashMap<>(request.tags);
    }

    /** Sets the URL. */
    public RequestBuilder url(java.lang.String url) {
        this.url = url;
        return this;
    }

    /** Same as {@link #url}. */
    public RequestBuilder setUrl(java.lang.String url) {
        return url(url);
    }

    /** Sets the method and the body (null for none). */
    public RequestBuilder setRequestMethod(java.lang.String method, RequestBody body) {
        this.method = method;
        this.body = body;
        return this;
    }

    /** A POST of the body. */
    public RequestBuilder post(RequestBody body) {
        return setRequestMethod("POST", body);
    }

    /** A PUT of the body. */
    public RequestBuilder put(RequestBody body) {
        return setRequestMethod("PUT", body);
    }

    /** Sets the User-Agent header. */
    public RequestBuilder setUserAgent(java.lang.String userAgent) {
        headers.set("User-Agent", userAgent);
        return this;
    }

    /** A DELETE without a body. */
    public RequestBuilder deleteEntry() {
        return setRequestMethod("DELETE", null);
    }

    /** The request as built so far. */
    public RequestSpec build() {
        if (url == null) {
            throw new IllegalStateException("url == null");
        }
        return new RequestSpec(url, method, new Headers(headers), body, tags);
    }
}
