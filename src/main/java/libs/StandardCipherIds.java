package libs;

/**
 * Object identifiers of the AES ciphers in CBC mode, by key length; the same as
 * {@link CipherOids}.
 */
public interface StandardCipherIds extends CipherOids {
    /** Same as {@link CipherOids#Cipher128}. */
    Asn1ObjectId cipher128 = Cipher128;
    /** Same as {@link CipherOids#Cipher192}. */
    Asn1ObjectId cipher192 = Cipher192;
    /** Same as {@link CipherOids#Cipher256}. */
    Asn1ObjectId cipher256 = Cipher256;
}
