/*
 * Settings helper that only passes its AtomContext to the base class.
 */
package libs;

public class WrappedSource extends BaseSettingsHelper {
    public WrappedSource(final AtomContext ctx) {
        super(ctx);
    }
}
