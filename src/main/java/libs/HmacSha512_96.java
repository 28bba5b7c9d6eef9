package libs;

/**
 * hmac-sha2-512-96: HMAC-SHA512 with a 64-byte key, its MAC cut to 12 bytes.
 */
public class HmacSha512_96 extends MacEngine {
    public HmacSha512_96() {
        super("HmacSha512", 64, 12);
    }
}
