package libs;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** How an OAuth 1 request is signed: kind 0 is HMAC-SHA1, kind 1 PLAINTEXT. */
public final class SignatureMethod {

    public final byte kind;

    public SignatureMethod(byte kind) {
        this.kind = kind;
    }

    /** The oauth_signature_method value. */
    public String getName() {
        return this.kind == 0 ? "HMAC-SHA1" : "PLAINTEXT";
    }

    /** The signature of the base string with the pair's secrets. */
    public String sign(String baseString, SecretPair secrets) throws Exception {
        String key = secrets.signingKey();
        if (this.kind != 0) {
            return key;
        }
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Base64.getEncoder().encodeToString(mac.doFinal(baseString.getBytes(StandardCharsets.UTF_8)));
    }
}
