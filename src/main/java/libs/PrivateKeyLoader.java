package libs;

import java.io.IOException;

/**
 * BaseEncoder subclass built from a ByteSource; construction may throw IOException.
 */
public final class PrivateKeyLoader
        extends BaseEncoder {
    public PrivateKeyLoader(ByteSource byteSource) throws IOException {
        super(byteSource);
    }
}
