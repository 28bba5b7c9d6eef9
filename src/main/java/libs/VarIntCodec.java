/*
 * Holds size helpers: availableBytes estimates how many bytes a stream can give, and prefixLength
 * and varintLength count encoding bytes for a number. The heap limit is read once at class load as
 * the fallback estimate.
 */
package libs;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class VarIntCodec
{
    public static final long maxMemory;
    
    static {
        maxMemory = Runtime.getRuntime().maxMemory();
    }
    
    /**
     * Known wrapper types report their own limit, and a FileInputStream reports its channel size
     * when below Integer.MAX_VALUE. Anything else, including a failed size query, gets the heap
     * limit capped at Integer.MAX_VALUE.
     */
    public static int availableBytes(final InputStream inputStream) {
        if (inputStream instanceof ProxyInputStream) {
            return ((ProxyInputStream)inputStream).getLimit();
        }
        if (inputStream instanceof Path) {
            return ((Path)inputStream).limit;
        }
        if (inputStream instanceof ByteSource2) {
            return ((ByteSource2)inputStream).available();
        }
        if (inputStream instanceof FileInputStream) {
            try {
                long size;
                if (((FileInputStream)inputStream).getChannel() != null) {
                    size = ((FileInputStream)inputStream).getChannel().size();
                }
                else {
                    size = Integer.MAX_VALUE;
                }
                if (size < 2147483647L) {
                    return (int)size;
                }
            }
            catch (final IOException ex) {}
        }
        if (VarIntCodec.maxMemory > 2147483647L) {
            return Integer.MAX_VALUE;
        }
        return (int)VarIntCodec.maxMemory;
    }
    
    public static int prefixLength(final int i)
    {
        int length;
        // Values below 31 take one byte, and others take one plus a byte per 7-bit group: 100
        // gives 2, 128 gives 3 and 16384 gives 4.
        if (i < 31)
        {
            length = 1;
        }
        else if (i < 128)
        {
            length = 2;
        }
        else
        {
            byte[] bytes = new byte[5];
            int pos = 4;
            bytes[pos] = (byte)(i & 0x7F);
            int rest = i;
            do
            {
                rest >>= 7;
                pos--;
                bytes[pos] = (byte)(0x80 | rest & 0x7F);
            }
            while (rest > 127);
            length = 6 - pos;
        }
        return length;
    }
    
    // Bytes taken by a definite length: one, or one plus the bytes of the value.
    public static int varintLength(final int value) {
        int length = 1;
        // Values 0 to 127 use the short form. Above that the bytes of the value are counted, so
        // 200 gives 2, 300 gives 3 and 65536 gives 4.
        if (value > 127) {
            int byteCount = 1;
            for (int rest = value >>> 8; rest != 0; rest >>>= 8, ++byteCount) {}
            for (int shift = 8 * (byteCount - 1); shift >= 0; shift -= 8) {
                ++length;
            }
        }
        return length;
    }
}
