package libs;

/**
 * hmac-sha2-256-96: HMAC-SHA256 with a 32-byte key, its MAC cut to 12 bytes.
 */
public class HmacSha256_96 extends MacEngine {
    public HmacSha256_96() {
        super("HmacSha256", 32, 12);
    }
}
