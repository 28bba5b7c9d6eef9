/*
 * Thin subclass that hands its AtomContext unchanged to BaseSettingsHelper.
 */
package libs;

public class SettingsDialogHelper extends BaseSettingsHelper {
    public SettingsDialogHelper(AtomContext context) {
        super(context);
    }
}
