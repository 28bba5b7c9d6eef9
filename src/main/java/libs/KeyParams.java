package libs;

/**
 * The key bytes handed to a block cipher's init, as a copy of the given array.
 */
public class KeyParams extends KeyParameter {

    public KeyParams(byte[] key) {
        super(key);
    }
}
