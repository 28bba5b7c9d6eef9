/*
 * Platform insets wrapper with a no-op copyRootViewBounds and a shared CONSUMED instance built
 * from WindowInsets.CONSUMED with a null first argument.
 */
package libs;

import android.view.View;
import android.view.WindowInsets;

public class ConsumedInsetsCompat extends PlatformInsets29 {
	public static final WindowInsetsCompat CONSUMED = WindowInsetsCompat.toWindowInsetsCompat(null, WindowInsets.CONSUMED);
	public ConsumedInsetsCompat(WindowInsetsCompat insetsCompat, WindowInsets insets) {
		super(insetsCompat, insets);
	}

	@Override
    public final void copyRootViewBounds(View view) {
	}

}
