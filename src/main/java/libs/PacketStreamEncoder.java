/*
 * Builds MultiSignatureSpi from a new DigestEngine and a Dispatcher created with 8.
 */
package libs;

public class PacketStreamEncoder extends MultiSignatureSpi
{
    public PacketStreamEncoder() {
        super(new DigestEngine(), new Dispatcher((byte)8));
    }
}
