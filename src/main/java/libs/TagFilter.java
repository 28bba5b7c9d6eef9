/*
 * Matches by exact equality, a stream type against name or a FileInfo path against target, and
 * matches nothing while enabled is false.
 */
package libs;

public final class TagFilter extends ItemType {
    public final java.lang.String target;
    public final boolean enabled;
    public final java.lang.String name;

    @Override
    public final boolean isStreamType(java.lang.String type, boolean notifyWaiters) {
        // notifyWaiters is ignored, and a null type throws.
        return enabled && type.equals(name);
    }

    @Override
    public final boolean isGvType(FileInfo record) {
        if (record.path.equals(target)) {
            if (!enabled) {
                return false;
            }
            return true;
        }
        return false;
    }

    public TagFilter(java.lang.String target, boolean enabled, java.lang.String name) {
        this.target = target;
        this.enabled = enabled;
        this.name = name;
    }
}
