/*
 * Wraps another authenticator and returns whatever request the delegate builds, unchanged. When
 * that request carries an Authorization header, the delegate is stored in the shared cache under
 * the key that Asn1Tag.keyFor derives from the request.
 */
package libs;

import java.util.concurrent.ConcurrentHashMap;

public final class AuthCacheAuthenticator implements Authenticator2 {
    public final Authenticator2 delegate;
    public final ConcurrentHashMap cache;

    public AuthCacheAuthenticator(Authenticator2 delegate, ConcurrentHashMap cache) {
        this.delegate = delegate;
        this.cache = cache;
    }

    @Override
    public final Request authenticate(Route route, Response response) {
        Authenticator2 delegate = this.delegate;
        Request request = delegate.authenticate(route, response);
        if (request != null && request.headers.get("Authorization") != null) {
            java.lang.String key = Asn1Tag.keyFor(request);
            cache.put(key, delegate);
        }
        return request;
    }
}
