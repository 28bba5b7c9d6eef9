package libs;

import java.security.MessageDigestSpi;

/**
 * The QuickXorHash digest (160 bits), as OneDrive gives for files: each byte is XORed into a
 * 160-bit ring at a place that moves 11 bits per byte, and the length is XORed into the last
 * 8 bytes. {@link QuickXorProvider} registers it as "QuickXor".
 */
public final class QuickXorDigest extends MessageDigestSpi {

    private static final int BITS_IN_LAST_CELL = 32;
    private static final int SHIFT = 11;
    private static final int WIDTH_IN_BITS = 160;

    private final long[] data = new long[(WIDTH_IN_BITS - 1) / 64 + 1];
    private long lengthSoFar;
    private int shiftSoFar;

    public QuickXorDigest() {
    }

    @Override
    protected int engineGetDigestLength() {
        return (WIDTH_IN_BITS - 1) / 8 + 1;
    }

    @Override
    protected void engineUpdate(byte input) {
        engineUpdate(new byte[]{input}, 0, 1);
    }

    @Override
    protected void engineUpdate(byte[] array, int start, int size) {
        int vectorArrayIndex = shiftSoFar / 64;
        int vectorOffset = shiftSoFar % 64;
        final int iterations = Math.min(size, WIDTH_IN_BITS);
        for (int i = 0; i < iterations; i++) {
            final boolean isLastCell = vectorArrayIndex == data.length - 1;
            final int bitsInVectorCell = isLastCell ? BITS_IN_LAST_CELL : 64;
            if (vectorOffset <= bitsInVectorCell - 8) {
                // The byte fits in this cell: XOR each byte that lands here in place.
                for (int j = start + i; j < size + start; j += WIDTH_IN_BITS) {
                    data[vectorArrayIndex] ^= (array[j] & 0xFFL) << vectorOffset;
                }
            } else {
                // The byte straddles two cells: XOR the bytes first, then split the result.
                final int index1 = vectorArrayIndex;
                final int index2 = isLastCell ? 0 : vectorArrayIndex + 1;
                final int low = bitsInVectorCell - vectorOffset;
                int xored = 0;
                for (int j = start + i; j < size + start; j += WIDTH_IN_BITS) {
                    xored ^= array[j] & 0xFF;
                }
                data[index1] ^= (long) xored << vectorOffset;
                data[index2] ^= (long) xored >>> low;
            }
            vectorOffset += SHIFT;
            while (vectorOffset >= bitsInVectorCell) {
                vectorArrayIndex = isLastCell ? 0 : vectorArrayIndex + 1;
                vectorOffset -= bitsInVectorCell;
            }
        }
        shiftSoFar = (int) ((shiftSoFar + (long) SHIFT * (size % WIDTH_IN_BITS)) % WIDTH_IN_BITS);
        lengthSoFar += size;
    }

    @Override
    protected byte[] engineDigest() {
        final byte[] result = new byte[engineGetDigestLength()];
        // The cells go out little-endian, the last one cut to the digest's length.
        for (int i = 0; i < data.length; i++) {
            final int count = Math.min(8, result.length - i * 8);
            for (int b = 0; b < count; b++) {
                result[i * 8 + b] = (byte) (data[i] >>> (8 * b));
            }
        }
        // The length, little-endian, is XORed into the last 8 bytes.
        for (int i = 0; i < 8; i++) {
            result[WIDTH_IN_BITS / 8 - 8 + i] ^= (byte) (lengthSoFar >>> (8 * i));
        }
        engineReset();
        return result;
    }

    @Override
    protected void engineReset() {
        java.util.Arrays.fill(data, 0L);
        lengthSoFar = 0L;
        shiftSoFar = 0;
    }
}
