package libs;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers a server's "Digest" challenge (RFC 7616: MD5, MD5-sess, SHA-256; qop "auth" or none)
 * with the connection's user name and password. A challenge that is not stale after a digest
 * was already sent means the credentials were refused, and nothing more is sent.
 */
public final class DigestAuthenticator implements Authenticator2 {
    private static final Pattern PARAM = Pattern.compile("(\\w+)\\s*=\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^,\\s]*))");

    public final BlockSink sink;
    private final SecureRandom random = new SecureRandom();
    private int nonceCount;
    private String lastNonce;

    public DigestAuthenticator(BlockSink sink) {
        this.sink = sink;
    }

    @Override
    public synchronized Request authenticate(Route route, Response response) {
        Map<String, String> params = null;
        List<String> challenges = response.headers.values("WWW-Authenticate");
        if (challenges != null) {
            for (String challenge : challenges) {
                if (challenge.trim().toLowerCase(Locale.ROOT).startsWith("digest")) {
                    params = parse(challenge.trim().substring(6));
                    break;
                }
            }
        }
        if (params == null || params.get("nonce") == null) {
            return null;
        }
        Request request = response.request;
        String sent = request.header("Authorization");
        if (sent != null && sent.startsWith("Digest") && !"true".equalsIgnoreCase(params.get("stale"))) {
            return null;
        }
        BaseHttp http = (BaseHttp) sink.value;
        String user = sink.username();
        String password = http.userToken.secret;
        String realm = params.getOrDefault("realm", "");
        String nonce = params.get("nonce");
        String algorithm = params.getOrDefault("algorithm", "MD5");
        String digestName = algorithm.toUpperCase(Locale.ROOT).startsWith("SHA-256") ? "SHA-256" : "MD5";
        String qop = null;
        if (params.get("qop") != null) {
            for (String q : params.get("qop").split(",")) {
                if (q.trim().equals("auth")) {
                    qop = "auth";
                }
            }
        }
        URI uri = URI.create(request.url);
        String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
        if (uri.getRawQuery() != null) {
            path += "?" + uri.getRawQuery();
        }
        if (!nonce.equals(lastNonce)) {
            lastNonce = nonce;
            nonceCount = 0;
        }
        String nc = String.format(Locale.ROOT, "%08x", ++nonceCount);
        String cnonce = hex(randomBytes());
        String ha1 = hash(digestName, user + ":" + realm + ":" + password);
        if (algorithm.toLowerCase(Locale.ROOT).endsWith("-sess")) {
            ha1 = hash(digestName, ha1 + ":" + nonce + ":" + cnonce);
        }
        String ha2 = hash(digestName, request.method + ":" + path);
        String answer = qop != null
                ? hash(digestName, ha1 + ":" + nonce + ":" + nc + ":" + cnonce + ":" + qop + ":" + ha2)
                : hash(digestName, ha1 + ":" + nonce + ":" + ha2);
        StringBuilder header = new StringBuilder("Digest username=\"").append(user)
                .append("\", realm=\"").append(realm)
                .append("\", nonce=\"").append(nonce)
                .append("\", uri=\"").append(path)
                .append("\", response=\"").append(answer)
                .append("\", algorithm=").append(algorithm);
        if (params.get("opaque") != null) {
            header.append(", opaque=\"").append(params.get("opaque")).append('"');
        }
        if (qop != null) {
            header.append(", qop=").append(qop).append(", nc=").append(nc).append(", cnonce=\"").append(cnonce).append('"');
        }
        RequestBuilder builder = request.newBuilder();
        ((HeadersBuilder) builder.headers).set("Authorization", header.toString());
        return builder.build();
    }

    private byte[] randomBytes() {
        byte[] b = new byte[8];
        random.nextBytes(b);
        return b;
    }

    /** The challenge's parameters by lower-case name, quotes and escapes removed. */
    private static Map<String, String> parse(String text) {
        Map<String, String> params = new HashMap<>();
        Matcher m = PARAM.matcher(text);
        while (m.find()) {
            String value = m.group(2) != null ? m.group(2).replaceAll("\\\\(.)", "$1") : m.group(3);
            params.put(m.group(1).toLowerCase(Locale.ROOT), value);
        }
        return params;
    }

    private static String hash(String algorithm, String text) {
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            return hex(md.digest(text.getBytes(StandardCharsets.ISO_8859_1)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            s.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
        }
        return s.toString();
    }
}
