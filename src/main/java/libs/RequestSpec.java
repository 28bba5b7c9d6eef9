package libs;

import java.util.Map;

/**
 * A request as a {@link RequestBuilder} builds it, ready to be sent.
 */
public class RequestSpec extends Request {

    public RequestSpec(java.lang.String url, java.lang.String method, Headers headers, RequestBody body,
                       Map<Class<?>, Object> tags) {
        super(url, method, headers, body, tags);
    }
}
