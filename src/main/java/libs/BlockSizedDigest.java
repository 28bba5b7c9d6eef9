package libs;

/**
 * A DigestFunction that can also report a size through getSize.
 */
public interface BlockSizedDigest extends DigestFunction {
    int getSize();
}
