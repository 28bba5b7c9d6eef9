package libs;

import android.text.DynamicLayout;
import android.text.TextDirectionHeuristics;

/**
 * Sets up a DynamicLayout.Builder the way the old DynamicLayout constructor laid text out: no
 * extra line spacing, font padding included, no ellipsizing, first-strong text direction.
 */
public final class LayoutBuilderCompat {
    private LayoutBuilderCompat() {
    }

    public static DynamicLayout.Builder setLineSpacing(DynamicLayout.Builder builder) {
        return builder.setLineSpacing(0.0f, 1.0f);
    }

    public static DynamicLayout.Builder setIncludePad(DynamicLayout.Builder builder) {
        return builder.setIncludePad(true);
    }

    public static DynamicLayout.Builder setEllipsize(DynamicLayout.Builder builder) {
        return builder.setEllipsize(null);
    }

    public static DynamicLayout.Builder setEllipsizedWidth(DynamicLayout.Builder builder) {
        return builder.setEllipsizedWidth(0);
    }

    public static DynamicLayout.Builder setTextDirection(DynamicLayout.Builder builder) {
        return builder.setTextDirection(TextDirectionHeuristics.FIRSTSTRONG_LTR);
    }
}
