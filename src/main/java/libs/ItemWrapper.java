/*
 * Adds no behavior to ArgumentWrapper; both constructors simply defer to the superclass.
 */
package libs;

public final class ItemWrapper extends ArgumentWrapper {
    public ItemWrapper() {
    }

    public ItemWrapper(WindowInsetsCompat windowInsetsCompat) {
        super(windowInsetsCompat);
    }
}
