/*
 * Produces the retry request after an authentication challenge, adding an Authorization header
 * from the sink's username and domain and the password held by the sink's BaseHttp value. When the
 * response carries WWW-Authenticate values it drives an NTLM handshake: a type 1 message opens it,
 * and a type 2 challenge from the server is answered with a type 3 message. Without those values
 * it falls back to Basic credentials for short response chains and returns null otherwise, which
 * ends the retries.
 */
package libs;

import java.io.IOException;

public final class NtlmAuthenticator implements Authenticator2 {

    public final BlockSink sink;

    public NtlmAuthenticator(final BlockSink adapter) {
        this.sink = adapter;
    }

    @Override
    public final Request authenticate(final Route route, final Response response) {

        final BlockSink sink = this.sink;

        final BaseHttp http = (BaseHttp) sink.value;

        final Headers headers = response.headers;

        Response prior = response;
        // Counts this response plus every prior one; a response with two priors gives 3 and still
        // gets Basic credentials, while three priors give 4 and null.
        int chainLength = 1;
        while ((prior = prior.priorResponse) != null) {
            ++chainLength;
        }

        final Request request = response.request;

        String authHeaderValue = null;
        String type3Message = null;

        final java.util.List wwwAuthenticate = headers.values("WWW-Authenticate");
        if (wwwAuthenticate != null) {

            boolean negotiate = false;
            boolean ntlm = false;

            for (final String s : (java.util.List<String>) wwwAuthenticate) {
                if (s.equalsIgnoreCase("Negotiate")) {
                    negotiate = true;
                }
                if (s.equalsIgnoreCase("NTLM")) {
                    ntlm = true;
                }
                // The text after "NTLM " is the server's challenge; if several values carry one,
                // the last wins.
                if (s.startsWith("NTLM ")) {
                    authHeaderValue = s.substring(5);
                }
            }

            // When bare Negotiate and NTLM tokens are both offered, a fresh type 1 message is sent
            // even if a challenge was also present.
            if (negotiate && ntlm) {

                final String domain = sink.domain();
                final NtlmType1Message type1 = new NtlmType1Message(domain, -1610055676, "");

                final byte[] type1Msg = type1.toByteArray();

                final String encoded = Base64Codec.encode(type1Msg);
                final String header = StringUtils2.concatTwo("NTLM ", encoded);

                final RequestBuilder builder = request.newBuilder();
                ((HeadersBuilder) builder.headers).set("Authorization", header);

                return builder.build();
            }

            // No challenge yet, so the handshake starts with a Base64-encoded type 1 message.
            if (authHeaderValue == null) {

                String header = sink.domain();
                final NtlmType1Message type1 = new NtlmType1Message(header, -1610055676, "");

                final byte[] type1Msg = type1.toByteArray();
                header = Base64Codec.encode(type1Msg);
                header = StringUtils2.concatTwo("NTLM ", header);

                final RequestBuilder builder = request.newBuilder();
                ((HeadersBuilder) builder.headers).set("Authorization", header);

                return builder.build();
            }
            else {

                final String username = sink.username();
                final String password = http.userToken.secret;
                final String domain = sink.domain();

                NtlmType2Message type2;
                try {

                    IOException ioError = null;

                    if (false) {
                        throw ioError;
                    }
                    else {

                        final byte[] challengeBytes = Base64Codec.decode(authHeaderValue);
                        type2 = new NtlmType2Message(challengeBytes);
                    }
                }
                catch (IOException e) {

                    e.printStackTrace();

                    final String header = StringUtils2.concatTwo("NTLM ", type3Message);

                    final RequestBuilder builder = request.newBuilder();
                    ((HeadersBuilder) builder.headers).set("Authorization", header);

                    return builder.build();
                }

                int flags = type2.flags;
                // Bits 0x00020000 and 0x00010000 of the server's flags are cleared before the type
                // 3 message is built with them.
                flags &= ~(0x00020000 | 0x00010000);
                type3Message = Base64Codec.encode(new NtlmType3Message(type2, password, domain, username, "", flags).toByteArray());
                final String header = StringUtils2.concatTwo("NTLM ", type3Message);

                final RequestBuilder builder = request.newBuilder();
                ((HeadersBuilder) builder.headers).set("Authorization", header);

                return builder.build();
            }
        }
        else {

            // Basic credentials are sent for chains of at most three responses; longer chains
            // return null.
            if (chainLength <= 3) {

                final String username = sink.username();
                final String password = http.userToken.secret;
                final String header = BasicCredentials.basic(username, password);

                final RequestBuilder builder = request.newBuilder();
                ((HeadersBuilder) builder.headers).set("Authorization", header);

                return builder.build();
            }

            return null;
        }
    }
}
