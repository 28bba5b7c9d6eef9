package libs;

import java.io.IOException;

/** Reads the boxes of an MP4 file held in memory: box types, sizes and bodies, and skips bodies. */
public class BoxReader extends ByteSource {

    /** Other name of readFourCC: a box type of n characters. */
    public String readType(int n) throws IOException { return readFourCC(n); }

    /** Other name of readFully: the next n bytes. */
    public byte[] readBytes(int n) throws IOException { return readFully(n); }

    /** Moves past n bytes, or to the end when fewer are left. */
    public void skip(long n) {
        position += (int) Math.min(n, availableBytes());
    }
}
