/*
 * ViewUtils variant whose post ignores both arguments and always returns null.
 */
package libs;

public final class NullPostHandler extends ViewUtils {
    @Override // libs.ViewUtils
    public final java.lang.Object post(MultiTask multiTask, Preconditions preconditions) {
        return null;
    }
}
