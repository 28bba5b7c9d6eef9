package libs;

import android.view.DisplayCutout;
import android.view.WindowInsets;

/** {@link PlatformInsets} from API 28, which also have a display cutout. */
public class PlatformInsets28 extends PlatformInsets {
    public PlatformInsets28(WindowInsetsCompat host, WindowInsets insets) {
        super(host, insets);
    }

    @Override
    public DisplayCutout getCutout() {
        return insets.getDisplayCutout();
    }
}
