package libs;

/**
 * Object identifiers of the older block ciphers in CBC mode.
 */
public interface LegacyCipherIds {
    /** DES-EDE3-CBC, triple DES with a 192-bit key. */
    User cipher192 = new User("1.2.840.113549.3.7");
}
