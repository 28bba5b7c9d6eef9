package libs;

import android.content.pm.ResolveInfo;

/**
 * An app that can handle an intent, as a menu row holds it.
 */
public final class ResolveEntry {

    /** The system's description of the app's activity. */
    public final ResolveInfo info;

    public ResolveEntry(ResolveInfo info) {
        this.info = info;
    }
}
