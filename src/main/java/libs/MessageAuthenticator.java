package libs;

/**
 * A message authentication code: started with a key, fed bytes, and finished into a tag.
 */
public interface MessageAuthenticator {
    /** The name of the MAC, such as "AES-GMAC". */
    java.lang.String getAlgorithmName();

    /** Starts the MAC with a key (and an IV where the MAC takes one). */
    void init(CipherParams params);

    /** The length of the tag in bytes. */
    int getMacSize();

    /** Adds one byte. */
    void update(byte input);

    /** Adds len bytes of input starting at offset. */
    void update(byte[] input, int offset, int len);

    /** Writes the tag to output, resets the MAC and returns the tag length. */
    int doFinal(byte[] output);

    /** Forgets the bytes added since init, keeping the key. */
    void reset();
}
