/*
 * Reads a type byte and a version byte, then a body that depends on the type. Type 101 has three
 * skipped bytes and a mode byte. Type 0 has nothing more. Any other type has an 8-byte salt, and
 * type 3 adds a trailer byte. handleMessage writes back the same layout, except that the three
 * skipped bytes are replaced by the letters G, N, U.
 */
package libs;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class S2kSpecifier extends ByteUtils3 {

    public final int type;
    public byte[] salt;
    public final int version;
    public int trailer = -1;
    public int gnuMode = -1;

    public S2kSpecifier(final InputStream in) throws IOException {
        super(0);
        final DataInputStream in2 = new DataInputStream(in);
        // read returns -1 at end of stream rather than throwing, so a short stream yields -1 here.
        // Only readFully throws EOFException.
        type = in2.read();
        version = in2.read();
        if (type != 101) {
            if (type != 0) {
                salt = new byte[8];
                in2.readFully(salt, 0, 8);
                // trailer stays -1 unless the type is 3, and gnuMode stays -1 unless the type is
                // 101.
                if (type == 3)
                    trailer = in2.read();
            }
        } else {
            // Type 101: three marker bytes, then the mode byte.
            in2.read();
            in2.read();
            in2.read();
            gnuMode = in2.read();
        }
    }

    @Override
    public void handleMessage(final BufferOutputStream out) throws IOException {
        out.write(type);
        out.write(version);
        if (type != 101) {
            // Type 0 writes neither salt nor trailer, mirroring the constructor.
            if (type != 0)
                out.write(salt);
            if (type == 3)
                out.write(trailer);
        } else {
            out.write('G');
            out.write('N');
            out.write('U');
            out.write(gnuMode);
        }
    }
}
