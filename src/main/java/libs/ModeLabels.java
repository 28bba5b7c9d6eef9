/*
 * Two display labels, read from string resources once when the interface is first initialized.
 */
package libs;

public interface ModeLabels {
    public static final String autoLabel = ResHelper.getString(StringResourceIds.auto);
    public static final String customLabel = ResHelper.getString(StringResourceIds.custom);
}
