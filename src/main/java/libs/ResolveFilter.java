package libs;

/**
 * Decides, for PackageHelper.queryActivities, whether the scan of handlers goes on: kind 2 keeps
 * every handler that names an activity; kind 3 stops at the second, since only whether exactly
 * one handler exists matters.
 */
public final class ResolveFilter implements Action3 {
    public final byte kind;

    public ResolveFilter(byte kind) {
        this.kind = kind;
    }

    /** args: the number of handlers kept so far, then the handler found. */
    @Override
    public boolean execute(Object... args) {
        int count = (Integer) args[0];
        ResolvedActivity handler = (ResolvedActivity) args[1];
        if (this.kind == 3) {
            return count < 2;
        }
        return handler != null && handler.resolveInfo != null && handler.resolveInfo.activityInfo != null;
    }
}
