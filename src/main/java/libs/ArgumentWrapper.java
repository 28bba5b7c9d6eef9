/*
 * Builds an InsetsCompat, either empty or from insets wrapped in WindowInsetsHolder.
 */
package libs;

public class ArgumentWrapper extends InsetsCompat {

    public ArgumentWrapper() {
    }

    public ArgumentWrapper(WindowInsetsCompat insets) {
        super(new WindowInsetsHolder(insets));
    }

}
