/*
 * Wraps a byte array in a ParentBlock and exposes a fixed four-byte MAGIC constant.
 */
package libs;

public final class FixedBytes extends ParentBlock
{

    public static final byte MAGIC[] = {
        24, 83, -128, 103
    };

    public FixedBytes(byte abyte0[])
    {
        super(abyte0);
    }

}
