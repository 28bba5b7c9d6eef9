/*
 * Computes an Adler-32 style running checksum. It keeps two sums below 65521: sum1 adds each byte
 * and sum2 adds each new sum1. getValue packs them as sum2 << 16 | sum1, and update takes the
 * modulo only once per 5552-byte block.
 */
package libs;

public final class Adler32Checksum implements ChecksumAlgorithm
{
    public long sum1;
    public long sum2;
    
    public Adler32Checksum() {
        this.sum1 = 1L;
        this.sum2 = 0L;
    }
    
    public Adler32Checksum(final long sum1, final long sum2) {
        this.sum1 = sum1;
        this.sum2 = sum2;
    }
    
    /**
     * Leaves both sums at 0, not at the reset state where sum1 is 1. The argument is never read.
     */
    public Adler32Checksum(final int ignored) {
    }
    
    @Override
    public void setValue(final long n) {
        // Splits a packed value into its two sums: the low 16 bits go to sum1 and the next 16 bits
        // to sum2. This is the inverse of getValue.
        this.sum1 = (n & 0xFFFFL);
        this.sum2 = (n >>> 16 & 0xFFFFL);
    }
    
    @Override
    public long getValue() {
        return this.sum2 << 16 | this.sum1;
    }
    
    @Override
    public void reset() {
        this.sum1 = 1L;
        this.sum2 = 0L;
    }
    
    @Override
    public void update(final byte[] array, final int n, int n2) {
        // Single-byte path. For example, from reset with byte 0x61: sum1 = 1 + 97 = 98, sum2 = 0 +
        // 98 = 98, so getValue gives 0x00620062.
        if (n2 == 1) {
            this.sum1 += (array[n] & 0xFF);
            this.sum2 += this.sum1;
            this.sum1 %= 65521L;
            this.sum2 %= 65521L;
            return;
        }
        // Full blocks of 5552 bytes are summed first, with one modulo per block, then the n2 %
        // 5552 leftover bytes are summed, followed by a final modulo.
        int i = n2 / 5552;
        final int n3 = n2 % 5552;
        int j = n;
        while (i-- > 0) {
            n2 = 5552;
            while (n2-- > 0) {
                this.sum1 += (array[j++] & 0xFF);
                this.sum2 += this.sum1;
            }
            this.sum1 %= 65521L;
            this.sum2 %= 65521L;
        }
        int k = n3;
        while (k-- > 0) {
            this.sum1 += (array[j++] & 0xFF);
            this.sum2 += this.sum1;
        }
        this.sum1 %= 65521L;
        this.sum2 %= 65521L;
    }
    
    public static Adler32Checksum readFrom(final OutputBuffer outputBuffer) throws BufferException {
        final EndianReader reader = outputBuffer.reader;
        final long a = reader.readValue(outputBuffer);
        reader.readValue(outputBuffer);
        final long a2 = reader.readValue(outputBuffer);
        // The first and third values are each multiplied by the product of the two factors. The
        // second value is read only to move past it.
        final long d = reader.readFactor(outputBuffer);
        final long d2 = reader.readFactor(outputBuffer);
        return new Adler32Checksum(a * (d * d2), a2 * (d * d2));
    }
}
