/*
 * Subtype of the abstract base that owns one placeholder dispatcher instance.
 */
package libs;

public final class PlaceholderBase extends AbstractBase {
    public final PlaceholderHolder2 dispatcher = new PlaceholderHolder2();
}
