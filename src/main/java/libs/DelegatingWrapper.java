/*
 * Adds nothing to BaseSettingsHelper; the constructor only forwards the context.
 */
package libs;

public class DelegatingWrapper extends BaseSettingsHelper {

    public DelegatingWrapper(final AtomContext context) {
        super(context);
    }
}
