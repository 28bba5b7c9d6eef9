/*
 * Computes an HMAC-SHA1 request signature in the OAuth 1.0 manner. The key is the percent-encoded
 * consumerKey and tokenSecret joined by '&'. The signed text joins the request method, the
 * percent-encoded normalized URL and the percent-encoded parameter string with '&'. The result is
 * the Base64 of the MAC, trimmed.
 */
package libs;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class OAuthSigner implements Serializable {
    public Serializable consumerKey;
    public Serializable tokenSecret;

    public OAuthSigner() {
        this.tokenSecret = new ArrayList();
    }

    public java.lang.String buildSignature(OAuthHttpRequest request, OAuthParams params) throws UnsupportedEncodingException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException {
        // Both fields are cast to String here, so they must hold Strings before signing.
        SecretKeySpec key = new SecretKeySpec(new StringBuilder(PercentEncoder.encode((java.lang.String) this.consumerKey)).append('&').append(PercentEncoder.encode((java.lang.String) this.tokenSecret)).toString().getBytes("UTF-8"), "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(key);
        URI uri = new URI(request.getRequestUrl());
        java.lang.String scheme = uri.getScheme().toLowerCase(Locale.ROOT);
        java.lang.String authority = uri.getAuthority().toLowerCase(Locale.ROOT);
        if ((scheme.equals("http") && uri.getPort() == 80) || (scheme.equals("https") && uri.getPort() == 443)) {
            int index = authority.lastIndexOf(":");
            if (index >= 0) {
                authority = authority.substring(0, index);
            }
        }
        java.lang.String path = uri.getRawPath();
        // A missing or empty path is signed as "/".
        if (path == null || path.length() <= 0) {
            path = "/";
        }
        java.lang.String normalizedRequestUrl = CommonUtils.concatFour(scheme, "://", authority, path);
        java.lang.String parameters = "";
        if (params != null) {
            StringBuilder out = new StringBuilder();
            int paramCount = 0;
            // Parameters follow the map's own key order, and oauth_signature and realm are left
            // out of the signed text.
            for (java.lang.String name : (java.util.Set<java.lang.String>) params.map.keySet()) {
                if (!"oauth_signature".equals(name) && !"realm".equals(name)) {
                    if (paramCount > 0) {
                        out.append("&");
                    }
                    out.append(params.formatParameter(name, false));
                    paramCount++;
                }
            }
            parameters = out.toString();
        }
        // The whole parameter string, its '&' separators included, goes through
        // PercentEncoder.encode once more as a single value.
        java.lang.String text = new StringBuilder(java.lang.String.valueOf(java.lang.String.valueOf(request.getMethod()) + "&" + PercentEncoder.encode(normalizedRequestUrl))).append("&").append(PercentEncoder.encode(parameters)).toString();
        PercentEncoder.log("SBS", text);
        // HMAC-SHA1 yields a 20-byte digest, which is Base64-encoded and trimmed.
        return HubUtils.base64EncodeToString(0, mac.doFinal(text.getBytes("UTF-8"))).trim();
    }

    /** Other name of buildSignature. */
    public java.lang.String computeSignature(OAuthHttpRequest request, OAuthParams params) throws UnsupportedEncodingException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException {
        return buildSignature(request, params);
    }

    // Leaves both fields unset.
    public OAuthSigner(int i) {
    }
}
