package libs;

import java.math.BigInteger;

/**
 * An ASF object that holds other objects and adds nothing to them, such as the header extension.
 */
public final class DefaultKeyRegistry extends AbstractKeyRegistry {

    public DefaultKeyRegistry(AsfGuid guid, long position, BigInteger size) {
        super(guid, position, size);
    }
}
