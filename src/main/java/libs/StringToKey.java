package libs;

/**
 * An OpenPGP string-to-key specifier (RFC 4880, 3.7): type 0 simple, 1 salted, 3 iterated and
 * salted; the hash algorithm id; the 8-byte salt; and the coded iteration count.
 */
public class StringToKey {
    public final int type;
    public final int hashAlgorithm;
    public final byte[] salt;
    public final int countByte;

    public StringToKey(int type, int hashAlgorithm, byte[] salt, int countByte) {
        this.type = type;
        this.hashAlgorithm = hashAlgorithm;
        this.salt = salt;
        this.countByte = countByte;
    }
}
