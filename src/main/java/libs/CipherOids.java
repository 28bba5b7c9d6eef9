package libs;

/**
 * Object identifiers of the AES ciphers in CBC mode.
 */
public interface CipherOids {
    /** id-aes128-CBC. */
    User Cipher128 = new User("2.16.840.1.101.3.4.1.2");
    /** id-aes192-CBC. */
    User Cipher192 = new User("2.16.840.1.101.3.4.1.22");
    /** id-aes256-CBC. */
    User Cipher256 = new User("2.16.840.1.101.3.4.1.42");
}
