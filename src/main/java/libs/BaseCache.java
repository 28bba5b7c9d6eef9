package libs;

/**
 * HMAC over the given digest; the same MAC as {@link BufferedBuffer}.
 */
public class BaseCache extends BufferedBuffer {

    public BaseCache(BlockSizedDigest digest) {
        super(digest);
    }
}
