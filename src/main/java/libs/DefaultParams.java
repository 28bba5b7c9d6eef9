/*
 * MultiSignatureSpi preset built from a Serializer, a Dispatcher given 10 and a KeyTypeHolder
 * given 4.
 */
package libs;

public class DefaultParams extends MultiSignatureSpi {
    public DefaultParams() {
        super(new Serializer(), new Dispatcher((byte) 10), new KeyTypeHolder((byte) 4));
    }
}
