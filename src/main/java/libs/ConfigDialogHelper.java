/*
 * Thin subclass that hands its provider unchanged to BaseDialogHelper's constructor.
 */
package libs;

public final class ConfigDialogHelper extends BaseDialogHelper {
    public ConfigDialogHelper(GlyphProvider packageInfo) {
        super(packageInfo);
    }
}
