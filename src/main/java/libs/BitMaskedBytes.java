/*
 * Holds bytes through ByteArrayBase and exposes a static table of nine masks, one for each n from
 * 0 to 8.
 */
package libs;

public class BitMaskedBytes extends ByteArrayBase
{
    // MASKS[n] keeps the low 7 * n - 1 bits
    public static final long[] MASKS = {0L, 63L, 8191L, 1048575L, 134217727L, 17179869183L, 2199023255551L,
            281474976710655L, 36028797018963967L};
    
    public BitMaskedBytes(byte[] data)
    {
        super(data);
    }
}
