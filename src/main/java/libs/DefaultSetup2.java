package libs;

public class DefaultSetup2 extends MultiSignatureSpi {
    public DefaultSetup2() {
        super();
        this.digest = new DigestEngine();
        this.signer = new Wrapper(new Codec3());
        this.extra = null;
    }
}
