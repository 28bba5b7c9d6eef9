/*
 * Adds nothing to BaseSettingsHelper; the constructor only forwards its AtomContext.
 */
package libs;

public class TypedBox extends BaseSettingsHelper {
    public TypedBox(AtomContext info) {
        super(info);
    }
}
