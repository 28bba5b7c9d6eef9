package libs;

/**
 * hmac-sha256 (hmac-sha2-256): HMAC-SHA256 with a 32-byte key and a 32-byte MAC.
 */
public class HmacSha256 extends MacEngine {
    public HmacSha256() {
        super("HmacSha256", 32);
    }
}
