/*
 * Signature setup combining a DigestEngine digest with a wrapped RSA signer and no extra part.
 */
package libs;

public class DefaultSetup2 extends MultiSignatureSpi {
    public DefaultSetup2() {
        super();
        this.digest = new DigestEngine();
        this.signer = new Wrapper(new RsaEngine());
        this.extra = null;
    }
}
