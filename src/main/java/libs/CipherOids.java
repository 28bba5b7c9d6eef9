package libs;

/**
 * Object identifiers of the AES ciphers in CBC mode.
 */
public interface CipherOids {
    /** id-aes128-CBC. */
    Asn1ObjectId Cipher128 = new Asn1ObjectId("2.16.840.1.101.3.4.1.2");
    /** id-aes192-CBC. */
    Asn1ObjectId Cipher192 = new Asn1ObjectId("2.16.840.1.101.3.4.1.22");
    /** id-aes256-CBC. */
    Asn1ObjectId Cipher256 = new Asn1ObjectId("2.16.840.1.101.3.4.1.42");
}
