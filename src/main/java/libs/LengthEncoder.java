package libs;

public final class LengthEncoder extends EncryptionEngine {
    // Encodes the input's length in bits into four bytes; all zero for null input.
    @Override
    public final byte[] encodeLength(final byte[] dp) {
        int length;

        byte[] codedLen = new byte[4];

        if (dp != null) {
            // For example, a 20-byte input gives 160. A null input leaves all four bytes zero.
            length = dp.length * 8;
            Closer.putInt(length, 0, codedLen);
        }

        return codedLen;
    }

    public LengthEncoder(final FieldCurve ecc, final Dispatcher ecParams, final BufferedBuffer key) {
        super(ecc, ecParams, key);
    }

    public LengthEncoder(final FieldCurve ecc, final Dispatcher ecParams, final BufferedBuffer key, final PaddedBufferedCipher cipher) {
        super(ecc, ecParams, key, cipher);
    }
}
