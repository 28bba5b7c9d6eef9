/*
 * Preconfigures MultiSignatureSpi with a Sha512Digest, a ResolvedActivity and KeyTypeHolder((byte)
 * 4).
 */
package libs;

public class DefaultServer extends MultiSignatureSpi {

    public DefaultServer() {
        super(
                new Sha512Digest(),
                new ResolvedActivity(),
                new KeyTypeHolder((byte) 4)
        );
    }
}
