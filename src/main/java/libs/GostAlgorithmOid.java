package libs;

/**
 * Object identifiers of the GOST R 34.10 algorithms (CryptoPro).
 */
public interface GostAlgorithmOid {
    /** GOST R 34.10-94 keys. */
    User gost3410 = new User("1.2.643.2.2.20");
    /** GOST R 34.10-2001 keys. */
    User ecGost3410 = new User("1.2.643.2.2.19");
    /** The CryptoPro parameter set of the GOST R 34.11-94 digest. */
    User paramSet = new User("1.2.643.2.2.30.1");
}
