package libs;

/**
 * A cipher key: the same as {@link ByteArrayBlock}, under the name some callers use.
 */
public class KeyParameter extends ByteArrayBlock {

    public KeyParameter(int offset, int length, byte[] key) {
        super(offset, length, key);
    }

    public KeyParameter(byte[] key) {
        super(key);
    }
}
