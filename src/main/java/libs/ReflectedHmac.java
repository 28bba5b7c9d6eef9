package libs;

/**
 * An HMAC ("HMACSHA256" and the like) taken from the platform's javax.crypto.
 */
public final class ReflectedHmac extends GenericMac {
    public ReflectedHmac(String name) {
        super(name);
    }
}
