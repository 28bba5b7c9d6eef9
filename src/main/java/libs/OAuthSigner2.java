/*
 * Places an OAuth signature into a request. Mode 0 writes an Authorization-style header; any other
 * mode appends the parameters to the URL query. Both work on what copy() returns, with
 * oauth_signature added, then set the result on the request and return it.
 */
package libs;

import java.io.Serializable;
import java.util.Iterator;

public final class OAuthSigner2 implements Serializable {
    public final byte mode;

    public OAuthSigner2(byte b) {
        this.mode = b;
    }

    public final String sign(String str, OAuthHttpRequest httpRequest2, OAuthParams oAuthParams) {
        switch (this.mode) {
            case 0:
                StringBuilder sb = new StringBuilder();
                sb.append("OAuth ");
                // A realm entry, when present, is written right after the OAuth prefix, before the
                // other parameters.
                if (oAuthParams.params.containsKey("realm")) {
                    sb.append(oAuthParams.headerEntry("realm"));
                    sb.append(", ");
                }
                OAuthParams signed = oAuthParams.copy();
                signed.put("oauth_signature", str, true);
                Iterator it = signed.params.keySet().iterator();
                while (it.hasNext()) {
                    sb.append(signed.headerEntry((String) it.next()));
                    // Entries are separated by a comma and space, with no separator after the
                    // last.
                    if (it.hasNext()) {
                        sb.append(", ");
                    }
                }
                String sb2 = sb.toString();
                PercentEncoder.log("Auth Header", sb2);
                httpRequest2.setHeader(sb2);
                return sb2;
            default:
                OAuthParams signed2 = oAuthParams.copy();
                signed2.put("oauth_signature", str, true);
                Iterator it2 = signed2.params.keySet().iterator();
                // The first key is taken without a hasNext check; this relies on the signature put
                // above leaving at least one entry.
                String str2 = (String) it2.next();
                String url = httpRequest2.getUrl();
                // The first parameter is joined with ?, or with & when the URL already has a
                // query; a URL ending in /p?a=1 gets & and then the parameters.
                StringBuilder sb3 = new StringBuilder(BuilderUtil.concat(url, url.contains("?") ? "&" : "?", signed2.queryEntry(str2, true)));
                while (it2.hasNext()) {
                    sb3.append("&");
                    sb3.append(signed2.queryEntry((String) it2.next(), true));
                }
                String sb4 = sb3.toString();
                httpRequest2.setUrl(sb4);
                return sb4;
        }
    }
}
