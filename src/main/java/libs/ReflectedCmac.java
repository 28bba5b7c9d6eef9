package libs;

/**
 * AES-CMAC taken from the platform's javax.crypto.
 */
public final class ReflectedCmac extends GenericMac {
    public ReflectedCmac() {
        super("AESCMAC");
    }
}
