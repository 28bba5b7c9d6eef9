package libs;

import org.bouncycastle.crypto.engines.AESWrapEngine;

/**
 * The AES key wrap of RFC 3394, the engine of the JCE key-wrap cipher {@link DefaultWrapper};
 * BouncyCastle's engine does the work.
 */
public class WrapEngine extends AESWrapEngine {
    public WrapEngine() {
        super();
    }
}
