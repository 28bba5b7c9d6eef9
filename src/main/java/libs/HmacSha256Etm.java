package libs;

/**
 * hmac-sha2-256-etm@openssh.com: HMAC-SHA256 with a 32-byte key, taken over the encrypted packet.
 */
public class HmacSha256Etm extends MacEngine {
    public HmacSha256Etm() {
        super("HmacSha256", 32);
    }

    @Override
    public final boolean isKeyRequired() {
        return true;
    }
}
