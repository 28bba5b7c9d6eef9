package libs;

/**
 * hmac-sha2-512-etm@openssh.com: HMAC-SHA512 with a 64-byte key, taken over the encrypted packet.
 */
public class HmacSha512Etm extends MacEngine {
    public HmacSha512Etm() {
        super("HmacSha512", 64);
    }

    @Override
    public final boolean isKeyRequired() {
        return true;
    }
}
