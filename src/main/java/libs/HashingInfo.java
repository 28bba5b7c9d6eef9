package libs;

/**
 * The hashing info of an APK Signature Scheme v4 file: the hash algorithm (1 SHA-256), log2 of
 * the Merkle tree's block size (12 for 4096 bytes) and the tree's root hash; the salt is empty.
 */
public final class HashingInfo {
    public final int algorithmId;
    public final byte blockSizeLog2;
    public final byte[] rootHash;

    public HashingInfo(int algorithmId, byte blockSizeLog2, byte[] rootHash) {
        this.algorithmId = algorithmId;
        this.blockSizeLog2 = blockSizeLog2;
        this.rootHash = rootHash;
    }
}
