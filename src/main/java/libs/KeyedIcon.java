/*
 * A BinaryRecord read from a ByteSource, with an extra int type field left at zero.
 */
package libs;

import java.io.IOException;

public final class KeyedIcon extends BinaryRecord {

    public int type;

    public KeyedIcon(final ByteSource cube) throws IOException {
        super(cube);
    }
}
