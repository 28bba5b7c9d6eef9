package libs;

public class ConfigHolder2 extends BaseCipherProvider {

    /**
     * The provider is fixed to a CipherMode over AES.
     */
    public ConfigHolder2() {
        super(new CipherMode(new AesEngine()));
    }
}
