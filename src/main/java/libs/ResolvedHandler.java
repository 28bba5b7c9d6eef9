package libs;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

/**
 * An activity that can handle a file with the intent to start it by: a ResolvedActivity under the
 * name the package queries use. Two handlers are equal when they name the same activity, so a set
 * lists each app's activity once.
 */
public final class ResolvedHandler extends ResolvedActivity {

    public ResolvedHandler(ResolveInfo resolveInfo, Intent intent) {
        super(resolveInfo, intent);
    }

    /** "package/class" of the activity, or "" when the info names none. */
    public final String componentKey() {
        ActivityInfo info = resolveInfo == null ? null : resolveInfo.activityInfo;
        return info == null ? "" : info.packageName + "/" + info.name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResolvedHandler && componentKey().equals(((ResolvedHandler) o).componentKey());
    }

    @Override
    public int hashCode() {
        return componentKey().hashCode();
    }
}
