package libs;

import android.view.WindowInsets;

/** {@link ConsumedInsetsCompat} from API 34. */
public class PlatformInsets34 extends ConsumedInsetsCompat {
    /** Insets with everything consumed. */
    public static final WindowInsetsCompat CONSUMED = WindowInsetsCompat.toWindowInsetsCompat(null, WindowInsets.CONSUMED);

    public PlatformInsets34(WindowInsetsCompat host, WindowInsets insets) {
        super(host, insets);
    }
}
