package libs;

import android.app.Activity;

/**
 * The platform activity under every screen of the app; {@code BaseActivity} builds its window,
 * permission and lifecycle handling on it.
 */
public abstract class ActivityBase extends Activity {
}
