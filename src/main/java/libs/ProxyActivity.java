package libs;

import android.app.Activity;

/**
 * A screen without a view of its own that stands between the app and a system screen (such as
 * the package installer's confirmation) and finishes when that returns.
 */
public class ProxyActivity extends Activity {
}
