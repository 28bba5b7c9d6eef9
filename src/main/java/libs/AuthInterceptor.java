package libs;

public final class AuthInterceptor implements AuthHandler, Interceptor
{

    public final BlockSink config;
    public boolean proxyAuth;
    /**
     * Of the interceptor made with a cache (kind 0): the authenticator that last gave credentials
     * for each server, by {@link Asn1Tag#keyFor} (AuthCacheAuthenticator fills it).
     */
    public final java.util.concurrent.ConcurrentHashMap authCache;
    /** The kind made with a cache, 0; null for the authenticator made with a config. */
    public final Byte kind;

    public AuthInterceptor(BlockSink blocksink)
    {
        config = blocksink;
        authCache = null;
        kind = null;
    }

    public AuthInterceptor(java.util.concurrent.ConcurrentHashMap authCache, byte kind)
    {
        config = null;
        this.authCache = authCache;
        this.kind = kind;
    }

    /**
     * Sends the request with the credentials of the authenticator that last answered its server,
     * before any challenge, when that one can give them so; otherwise as it is.
     */
    @Override
    public final Response intercept(Chain chain) throws java.io.IOException
    {
        Request request = chain.request();
        Object authenticator = authCache.get(Asn1Tag.keyFor(request));
        if (authenticator instanceof AuthHandler)
        {
            Request authorized = ((AuthHandler) authenticator).retryRequest(null, request);
            if (authorized != null)
            {
                request = authorized;
            }
        }
        return chain.proceed(request);
    }

    @Override
    public final Request authenticate(Route route, Response response)
    {
        Request request = response.request;
        boolean proxy = response.code == 407;
        proxyAuth = proxy;
        return buildAuthenticated(request, proxy);
    }

    @Override
    public final Request retryRequest(Route route, Request request)
    {
        return buildAuthenticated(request, false);
    }

    public final Request authenticateRequest(Request request)
    {
        return buildAuthenticated(request, proxyAuth);
    }

    private Request buildAuthenticated(Request request, boolean proxy)
    {
        String s;
        if (proxy)
        {
            s = "Proxy-Authorization";
        } else
        {
            s = "Authorization";
        }
        String s1 = request.headers.get(s);
        if (s1 != null && s1.startsWith("Basic"))
        {
            Logger3.warnTagged("AuthInterceptor", "previous basic authentication failed, returning null");
            return null;
        } else
        {
            BlockSink blocksink = config;
            s1 = AuthHeaders.build(blocksink.getLink(), ((BaseHttp) (blocksink.owner)).userToken.credential);
            RequestBuilder builder = request.newBuilder();
            ((HttpHeaders) (builder.headers)).set(s, s1);
            return builder.build();
        }
    }
}
