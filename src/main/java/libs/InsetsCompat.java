/*
 * Builds platform window insets through a WindowInsets.Builder and wraps the result in a
 * WindowInsetsHolder. The builder starts empty or as a copy of existing insets. The setters
 * convert each EdgeInsets to platform insets before passing them on, and build wraps the result
 * and then runs the holder's post-build hook.
 */
package libs;

import android.view.WindowInsets;

public class InsetsCompat extends ByteCodec {

    public final WindowInsets.Builder builder;

    public InsetsCompat() {
        builder = InsetsBuilderApi.createBuilder();
    }

    public InsetsCompat(WindowInsetsHolder insets) {
        super(0);
        WindowInsets platformInsets = insets.toWindowInsets();
        // If the holder has no platform form, an empty builder is used instead of a copy.
        builder = platformInsets != null ? InsetsBuilderApi.copyBuilder(platformInsets) : InsetsBuilderApi.createBuilder();
    }

    @Override
    public final void setStableInsets(EdgeInsets insets) {
        InsetsBuilderApi.setStableInsets(builder, insets.toInsets());
    }

    @Override
    public final void setSystemWindowInsets(EdgeInsets insets) {
        InsetsBuilderApi.setSystemWindowInsets(builder, insets.toInsets());
    }

    @Override
    public final WindowInsetsHolder build() {
        // No view is attached to the result, and onBuilt runs on each new holder before it is
        // returned.
        WindowInsetsHolder windowInsetsCompat = WindowInsetsHolder.wrapFromView(null, builder.build());
        windowInsetsCompat.impl.onBuilt();
        return windowInsetsCompat;
    }

    /** The built insets as a WindowInsetsCompat. */
    @Override
    public final WindowInsetsCompat buildCompat() {
        return build().compat;
    }
}
