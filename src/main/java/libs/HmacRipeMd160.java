package libs;

/**
 * hmac-ripemd160: HMAC-RIPEMD160 with a 20-byte key and a 20-byte MAC.
 */
public class HmacRipeMd160 extends MacEngine {
    public HmacRipeMd160() {
        super("HmacRipeMd160", 20);
    }
}
