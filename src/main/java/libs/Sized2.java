package libs;

/**
 * A DigestFunction that can also report a size through getSize.
 */
public interface Sized2 extends DigestFunction {
    int getSize();
}
