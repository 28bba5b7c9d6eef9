package libs;

import android.content.Intent;
import android.content.pm.ResolveInfo;

/** An app of the "open with" chooser: what the system resolved and the intent that starts it. */
public final class ResolveInfoItem {
    public final ResolveInfo resolveInfo;
    public final Intent intent;

    public ResolveInfoItem(ResolveInfo resolveInfo, Intent intent) {
        this.resolveInfo = resolveInfo;
        this.intent = intent;
    }
}
