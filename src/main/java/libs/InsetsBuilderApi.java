package libs;

import android.graphics.Insets;
import android.view.WindowInsets;

/**
 * Calls on the platform's WindowInsets.Builder, kept in one place.
 */
public final class InsetsBuilderApi {
    private InsetsBuilderApi() {
    }

    /**
     * A builder with no insets set.
     */
    public static WindowInsets.Builder createBuilder() {
        return new WindowInsets.Builder();
    }

    /**
     * A builder that starts from a copy of the given insets.
     */
    public static WindowInsets.Builder copyBuilder(WindowInsets insets) {
        return new WindowInsets.Builder(insets);
    }

    /**
     * Sets the stable insets of the builder.
     */
    public static void setStableInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setStableInsets(insets);
    }

    /**
     * Sets the system window insets of the builder.
     */
    public static void setSystemWindowInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemWindowInsets(insets);
    }
}
