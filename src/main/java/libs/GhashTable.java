/*
 * Multiplies a 16-byte block by a fixed value using precomputed tables. Each byte of the block
 * selects a four-int entry, and all selected entries are XORed into accumulator. The result goes
 * to Closer.storeBlock together with the block. The table field must be filled before cycle is
 * called, in the layout that variant chooses.
 */
package libs;

public final class GhashTable {
    public byte[] key;
    public int[][][] table;
    /**
     * 0 picks one 256-entry row per byte position, 16 rows in all; any other value picks two
     * 16-entry rows per byte, 32 rows in all.
     */
    public final byte variant;
    /**
     * One buffer per instance, zeroed at the start of each cycle, so two threads calling cycle on
     * the same instance would mix their sums.
     */
    public final int[] accumulator;

    /**
     * Both branches allocate the same four-int buffer, so the byte only decides which lookup path
     * cycle takes.
     */
    public GhashTable(byte b) {
        this.variant = b;
        switch (b) {
            case 1:
                this.accumulator = new int[4];
                return;
            default:
                this.accumulator = new int[4];
                return;
        }
    }

    /**
     * block must hold at least 16 bytes, and every table entry at least four ints; bytes are read
     * from position 15 down to 0.
     */
    public final void cycle(byte[] block) {
        int i;
        int i2;
        switch (this.variant) {
            case 0:
                this.accumulator[0] = 0;
                this.accumulator[1] = 0;
                this.accumulator[2] = 0;
                this.accumulator[3] = 0;
                for (i = 15; i >= 0; i--) {
                    // Masking with 255 maps a signed byte to 0..255 so it can index the row, e.g.
                    // (byte) -1 becomes 255.
                    int[] entry = this.table[i][block[i] & 255];
                    int[] acc = this.accumulator;
                    acc[0] = acc[0] ^ entry[0];
                    acc = this.accumulator;
                    acc[1] = acc[1] ^ entry[1];
                    acc = this.accumulator;
                    acc[2] = acc[2] ^ entry[2];
                    acc = this.accumulator;
                    acc[3] = acc[3] ^ entry[3];
                }
                Closer.storeBlock(block, this.accumulator);
                return;
            default:
                this.accumulator[0] = 0;
                this.accumulator[1] = 0;
                this.accumulator[2] = 0;
                this.accumulator[3] = 0;
                // Two 4-bit lookups per byte: low nibble, then high nibble.
                for (i2 = 15; i2 >= 0; i2--) {
                    // Row 2*i2 takes the low nibble and row 2*i2+1 the high one; e.g. byte 0xA7 at
                    // position 3 reads table[6][7], then table[7][10].
                    int[] entry = this.table[i2 + i2][block[i2] & 15];
                    int[] acc = this.accumulator;
                    acc[0] = acc[0] ^ entry[0];
                    acc = this.accumulator;
                    acc[1] = acc[1] ^ entry[1];
                    acc = this.accumulator;
                    acc[2] = acc[2] ^ entry[2];
                    acc = this.accumulator;
                    acc[3] = acc[3] ^ entry[3];
                    entry = this.table[(i2 + i2) + 1][(block[i2] & 240) >>> 4];
                    acc = this.accumulator;
                    acc[0] = acc[0] ^ entry[0];
                    acc = this.accumulator;
                    acc[1] = acc[1] ^ entry[1];
                    acc = this.accumulator;
                    acc[2] = acc[2] ^ entry[2];
                    acc = this.accumulator;
                    acc[3] = acc[3] ^ entry[3];
                }
                Closer.storeBlock(block, this.accumulator);
                return;
        }
    }
}
