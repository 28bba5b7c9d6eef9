/*
 * Holds a zero constant; class loading also converts WindowInsetsCompat.CONSUMED to platform
 * insets.
 */
package libs;

public abstract class Constants2 {

    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
        WindowInsetsCompat.CONSUMED.toWindowInsets();
    }
}
