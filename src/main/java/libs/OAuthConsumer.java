package libs;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs HTTP requests with OAuth 1.0a (RFC 5849). {@link #sign} puts the protocol parameters
 * with their signature into the request's Authorization header; {@link #signUrl} appends them to
 * a URL's query. The signature method is HMAC-SHA1 (SignatureMethod kind 0) or PLAINTEXT (kind 1).
 */
public final class OAuthConsumer {

    /** Source of the nonces. */
    public SecureRandom random;
    /** The consumer (client) key, sent as oauth_consumer_key. */
    public String consumerKey;
    /** The consumer (client) secret. */
    public String consumerSecret;
    /** The consumer and token secrets that key the signature. */
    public SecretPair secrets;
    /** How the signature is made: kind 0 is HMAC-SHA1, kind 1 PLAINTEXT. */
    public SignatureMethod signatureMethod;
    /** The token, sent as oauth_token when set. */
    public String token;
    /** Further parameters signed and sent with the next requests, such as oauth_callback. */
    public OAuthParams extraParams;

    /**
     * Signs the request held in holder.value and puts the signed request, with its
     * Authorization header, back there.
     */
    public void sign(RequestHolder holder) throws GeneralSecurityException {
        final RequestSpec request = (RequestSpec) holder.value;
        final OAuthParams params = collectParams(request.url);
        final RequestBody body = request.body;
        // Form-encoded body parameters are signed too (RFC 5849, 3.4.1.3.1).
        final HttpMediaType type = body != null ? body.getMediaType() : null;
        if (type != null && "application".equalsIgnoreCase(type.type) && "x-www-form-urlencoded".equalsIgnoreCase(type.subtype)) {
            addDecoded(params, new String(body.content, body.offset, body.byteCount, StandardCharsets.UTF_8));
        }
        params.put("oauth_signature", signature(request.method, request.url, params), true);
        final StringBuilder header = new StringBuilder("OAuth ");
        final Iterator<String> it = params.params.keySet().iterator();
        boolean first = true;
        while (it.hasNext()) {
            final String name = it.next();
            // Only the protocol parameters go into the header; the others stay where they are.
            if (name.startsWith("oauth_")) {
                if (!first) {
                    header.append(", ");
                }
                header.append(params.headerEntry(name));
                first = false;
            }
        }
        final RequestBuilder builder = request.newBuilder();
        builder.headers.set("Authorization", header.toString());
        holder.value = builder.build();
    }

    /** Signs holder.url for holder.method and puts the URL with the protocol parameters back. */
    public void signUrl(UrlHolder holder) throws GeneralSecurityException {
        final OAuthParams params = collectParams(holder.url);
        params.put("oauth_signature", signature(holder.method, holder.url, params), true);
        final StringBuilder url = new StringBuilder(holder.url);
        char separator = holder.url.indexOf('?') >= 0 ? '&' : '?';
        for (String name : params.params.keySet()) {
            // Parameters the URL already carries are not repeated.
            if (name.startsWith("oauth_")) {
                url.append(separator).append(params.queryEntry(name, false));
                separator = '&';
            }
        }
        holder.url = url.toString();
    }

    /**
     * The protocol parameters (with a fresh timestamp and nonce), the extra parameters and the
     * URL's query parameters, all percent-encoded.
     */
    private OAuthParams collectParams(String url) {
        final OAuthParams params = new OAuthParams();
        if (extraParams != null) {
            params.putAll(extraParams, false);
        }
        params.put("oauth_consumer_key", consumerKey, true);
        params.put("oauth_signature_method", signatureMethod.kind == 1 ? "PLAINTEXT" : "HMAC-SHA1", true);
        params.put("oauth_timestamp", Long.toString(System.currentTimeMillis() / 1000), true);
        params.put("oauth_nonce", Long.toString(random.nextLong()), true);
        params.put("oauth_version", "1.0", true);
        if (token != null && token.length() > 0) {
            params.put("oauth_token", token, true);
        }
        final int query = url.indexOf('?');
        if (query >= 0) {
            final int fragment = url.indexOf('#', query);
            addDecoded(params, fragment >= 0 ? url.substring(query + 1, fragment) : url.substring(query + 1));
        }
        return params;
    }

    /** Adds each name=value pair of the '&'-separated text, decoded and then percent-encoded. */
    private static void addDecoded(OAuthParams params, String text) {
        for (String pair : text.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            final int eq = pair.indexOf('=');
            try {
                final String name = URLDecoder.decode(eq >= 0 ? pair.substring(0, eq) : pair, "UTF-8");
                final String value = eq >= 0 ? URLDecoder.decode(pair.substring(eq + 1), "UTF-8") : "";
                params.put(name, value, true);
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The signature of the request (RFC 5849, 3.4): PLAINTEXT gives the key itself, HMAC-SHA1
     * the Base64 of the digest of the signature base string under that key.
     */
    private String signature(String method, String url, OAuthParams params) throws GeneralSecurityException {
        final String tokenSecret = secrets != null ? secrets.tokenSecret : null;
        final String consumer = secrets != null && secrets.consumerSecret != null ? secrets.consumerSecret : consumerSecret;
        final String key = PercentEncoder.encode(consumer) + '&' + PercentEncoder.encode(tokenSecret);
        if (signatureMethod.kind == 1) {
            return key;
        }
        final StringBuilder normalized = new StringBuilder();
        final Iterator<String> it = params.params.keySet().iterator();
        while (it.hasNext()) {
            final String name = it.next();
            if ("oauth_signature".equals(name) || "realm".equals(name)) {
                continue;
            }
            if (normalized.length() > 0) {
                normalized.append('&');
            }
            normalized.append(params.queryEntry(name, false));
        }
        final String text = method.toUpperCase(Locale.ROOT) + '&' + PercentEncoder.encode(baseUri(url)) + '&'
                + PercentEncoder.encode(normalized.toString());
        PercentEncoder.log("SBS", text);
        final Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return HubUtils.base64EncodeToString(0, mac.doFinal(text.getBytes(StandardCharsets.UTF_8))).trim();
    }

    /**
     * The base string URI (RFC 5849, 3.4.1.2): scheme and host in lower case, the port only when
     * not the scheme's default, the path ("/" when empty), no query or fragment.
     */
    private static String baseUri(String url) {
        final URI uri = URI.create(url);
        final String scheme = uri.getScheme().toLowerCase(Locale.ROOT);
        final StringBuilder sb = new StringBuilder(scheme).append("://").append(uri.getHost().toLowerCase(Locale.ROOT));
        final int port = uri.getPort();
        if (port != -1 && !(port == 80 && scheme.equals("http")) && !(port == 443 && scheme.equals("https"))) {
            sb.append(':').append(port);
        }
        final String path = uri.getRawPath();
        sb.append(path == null || path.length() == 0 ? "/" : path);
        return sb.toString();
    }
}
