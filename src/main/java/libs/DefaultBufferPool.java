/*
 * Builds a CipherSpiBase backed by a new LruStore created with 1024.
 */
package libs;

public class DefaultBufferPool extends CipherSpiBase {
    public DefaultBufferPool() {
        super(new LruStore(1024));
    }
}
