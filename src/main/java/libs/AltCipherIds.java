package libs;

/**
 * Object identifiers of the Camellia ciphers in CBC mode (RFC 3657), by key length.
 */
public interface AltCipherIds {
    /** id-camellia128-cbc. */
    User cipher128 = new User("1.2.392.200011.61.1.1.1.2");
    /** id-camellia192-cbc. */
    User cipher192 = new User("1.2.392.200011.61.1.1.1.3");
    /** id-camellia256-cbc. */
    User cipher256 = new User("1.2.392.200011.61.1.1.1.4");
}
