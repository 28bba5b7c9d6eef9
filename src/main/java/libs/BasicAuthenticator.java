package libs;

/**
 * Answers a server's "Basic" challenge with the connection's user name and password. A request
 * that already carried these credentials is not sent again.
 */
public final class BasicAuthenticator implements Authenticator2 {
    public final BlockSink sink;

    public BasicAuthenticator(BlockSink sink) {
        this.sink = sink;
    }

    @Override
    public Request authenticate(Route route, Response response) {
        BaseHttp http = (BaseHttp) sink.value;
        String header = BasicCredentials.basic(sink.username(), http.userToken.secret);
        Request request = response.request;
        if (header.equals(request.header("Authorization"))) {
            // These credentials were refused already.
            return null;
        }
        RequestBuilder builder = request.newBuilder();
        ((HeadersBuilder) builder.headers).set("Authorization", header);
        return builder.build();
    }
}
