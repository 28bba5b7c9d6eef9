package libs;

import android.view.WindowInsets;

/** {@link PlatformInsets28} from API 29, whose stable insets come as one Insets value. */
public class PlatformInsets29 extends PlatformInsets28 {
    public PlatformInsets29(WindowInsetsCompat host, WindowInsets insets) {
        super(host, insets);
    }

    @Override
    public EdgeInsets getMargin() {
        android.graphics.Insets stable = insets.getStableInsets();
        return EdgeInsets.of(stable.left, stable.top, stable.right, stable.bottom);
    }
}
