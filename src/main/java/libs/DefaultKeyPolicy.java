/*
 * Builds MultiSignatureSpi from a HashFunction and a kind-8 Dispatcher around a second
 * HashFunction wrapped in a HashAdapter.
 */
package libs;

public class DefaultKeyPolicy extends MultiSignatureSpi {

    public DefaultKeyPolicy() {
        super(new HashFunction(),
                new Dispatcher(
                        new HashAdapter(new HashFunction()),
                        (byte) 8));
    }
}
