package libs;

import java.io.IOException;
import java.io.InputStream;

/**
 * An HTTP request as OAuth 1.0 signing sees it: its method, URL, content type, body and
 * Authorization header, with setters for the URL and that header. Implementations give the
 * abstract names; the other names hand on to them.
 */
public interface OAuthHttpRequest {

    /** The request method, as "GET". */
    String getMethod();

    /** The full request URL, with its query. */
    String getHostname();

    /** Other names of getHostname. */
    default String getRequestUrl() { return getHostname(); }
    default String getUrl() { return getHostname(); }

    /** Replaces the request URL. */
    void setUserAgent(String url);

    /** Other name of setUserAgent. */
    default void setUrl(String url) { setUserAgent(url); }

    /** Sets the Authorization header. */
    void setAuthorization(String value);

    /** Other name of setAuthorization. */
    default void setHeader(String value) { setAuthorization(value); }

    /** The Authorization header, or null. */
    String getAuthorizationHeader();

    /** Other name of getAuthorizationHeader. */
    default String getAuthHeader() { return getAuthorizationHeader(); }

    /** The content type of the body, or null when there is none. */
    String getCharset();

    /** Other name of getCharset. */
    default String getContentType() { return getCharset(); }

    /** The body, or null when the request has none. */
    InputStream openStream() throws IOException;

    /** Other name of openStream. */
    default InputStream getBody() throws IOException { return openStream(); }
}
