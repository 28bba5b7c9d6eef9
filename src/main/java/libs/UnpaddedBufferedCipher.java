package libs;

public final class UnpaddedBufferedCipher extends BufferedCipher {
    /**
     * Adds no behaviour of its own beyond passing the codec to BufferedCipher.
     */
    public UnpaddedBufferedCipher(SymmetricBlockCipher codec) {
        super(codec);
    }
}
