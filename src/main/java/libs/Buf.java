package libs;

public final class Buf extends BufferedCipher {
    /**
     * Adds no behaviour of its own beyond passing the codec to BufferedCipher.
     */
    public Buf(SymmetricBlockCipher codec) {
        super(codec);
    }
}
