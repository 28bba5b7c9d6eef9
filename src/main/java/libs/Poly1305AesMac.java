package libs;

public class Poly1305AesMac extends BaseCipherProvider {

    /**
     * The provider is fixed to a CipherMode over AES.
     */
    public Poly1305AesMac() {
        super(new CipherMode(new AesEngine()));
    }
}
