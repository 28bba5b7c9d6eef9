package libs;

/**
 * Base provider over a buffered BlockCipherEngine.
 */
public class CipherAdapter extends BaseCipherProvider
{
    public CipherAdapter() {
        super(new BufferedBuffer(new BlockCipherEngine()));
    }
}
