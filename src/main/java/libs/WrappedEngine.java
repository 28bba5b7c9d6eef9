package libs;

/**
 * Cipher provider over an InnerEngine wrapped in a BufferedBuffer.
 */
public class WrappedEngine
        extends BaseCipherProvider {
    public WrappedEngine() {
        super(new BufferedBuffer(new InnerEngine()));
    }
}
