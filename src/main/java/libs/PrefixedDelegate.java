/*
 * A ByteSource that stores another source together with a prefix byte array.
 */
package libs;

public final class PrefixedDelegate extends ByteSource {
    public final ByteSource delegate;
    public final byte[] prefix;

    public PrefixedDelegate(ByteSource delegate, byte[] prefix) {
        this.delegate = delegate;
        this.prefix = prefix;
    }
}
