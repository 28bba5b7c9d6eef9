/*
 * Checkable2 whose isChecked returns true on every call and holds no state.
 */
package libs;

public final class AlwaysEnabled
implements Checkable2 {
    @Override
    public final boolean isChecked() {
        return true;
    }
}
