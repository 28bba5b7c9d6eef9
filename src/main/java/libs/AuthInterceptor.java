package libs;

public final class AuthInterceptor implements AuthHandler
{

    public final BlockSink config;
    public boolean proxyAuth;

    public AuthInterceptor(BlockSink blocksink)
    {
        config = blocksink;
    }

    @Override
    public final Request authenticate(Route route, Response response)
    {
        Request request = response.request;
        proxyAuth = response.code == 407;
        return authenticateRequest(request);
    }

    @Override
    public final Request retryRequest(Route route, Request request)
    {
        return authenticateRequest(request);
    }

    public final Request authenticateRequest(Request request)
    {
        String s;
        if (proxyAuth)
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
