package libs;

/**
 * A Digest3 that can also report a size through getSize.
 */
public interface Sized2 extends Digest3 {
    int getSize();
}
