package libs;

/**
 * HMAC over the given digest; the same MAC as {@link BufferedBuffer}.
 */
public class Cache2 extends BufferedBuffer {

    public Cache2(BlockSizedDigest digest) {
        super(digest);
    }
}
