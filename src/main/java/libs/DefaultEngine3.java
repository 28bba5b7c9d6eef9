package libs;

/**
 * Only fixes the cipher to a CipherMode over AES.
 */
public class DefaultEngine3 extends BaseCipherProvider {
    public DefaultEngine3() {
        super(new CipherMode(new AesEngine()));
    }
}
