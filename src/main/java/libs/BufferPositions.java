package libs;

import java.nio.Buffer;
import java.nio.charset.CoderResult;

/**
 * Moves the positions of array-backed buffers to where an encode or decode loop stopped.
 */
public final class BufferPositions {

    private BufferPositions() {
    }

    /**
     * Sets {@code in} to array index {@code inIndex} and {@code out} to array index
     * {@code outIndex} (both counted from the start of the backing arrays), whatever
     * {@code result} the loop ends with.
     */
    public static void update(CoderResult result, Buffer in, int inIndex, Buffer out, int outIndex) {
        in.position(inIndex - in.arrayOffset());
        out.position(outIndex - out.arrayOffset());
    }
}
