/*
 * Holds one constant, DEFAULT_VALUE, set to zero in a static initializer.
 */
package libs;

public abstract class Constants3 {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }
}
