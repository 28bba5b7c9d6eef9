package libs;

import android.app.Activity;

/** A screen without a view of its own that handles its intent in onCreate and finishes. */
public class SimpleActivity extends Activity {
}
