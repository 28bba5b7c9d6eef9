package libs;

/**
 * The settings of an EncFS volume as its configuration file (.encfs6.xml) holds them: key and
 * block sizes, the IV and MAC options of each block, the name encoding, and the encoded volume
 * key with the salt and iteration count that derive the key that unlocks it.
 */
public class CipherHeader {
    /** Key length in bits. */
    public int keySize;
    /** Bytes of a file block on disk, block header included. */
    public int blockSize;
    /** Each file starts with its own 8-byte IV. */
    public boolean uniqueIv;
    /** A name's IV depends on the names of the folders above it. */
    public boolean chainedNameIv;
    /** A file's IV depends on its path (needs chainedNameIv and uniqueIv). */
    public boolean externalIvChaining;
    /** MAC bytes at the start of each block. */
    public int blockMacBytes;
    /** Random bytes after the MAC at the start of each block. */
    public int blockMacRandBytes;
    /** Blocks of zeros stand for holes in sparse files and are passed through unchanged. */
    public boolean allowHoles;
    /** The name encoding: 0 block, 1 block32, 2 stream, 3 none. */
    public int nameAlgorithm;
    /** Bytes of the encrypted volume key. */
    public int encodedKeySize;
    /** The encrypted volume key, base64. */
    public String encodedKeyData;
    /** Bytes of the key derivation salt. */
    public int saltLen;
    /** The key derivation salt, base64. */
    public String saltData;
    /** Iterations of the key derivation. */
    public int kdfIterations;
}
