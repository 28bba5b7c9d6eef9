/*
 * Keeps a cached entry's owner, parent, kind and timestamp, plus mutable visibility, size and
 * entry set, and builds its display string once on the first toString call.
 */
package libs;

import java.util.HashSet;

public final class CacheKey
{
    public final FileInfo owner;
    public final FileInfo parent;
    public final long timestamp;
    public final HashSet entries;
    public boolean visible;
    public java.lang.String cachedName;
    public final android.graphics.Point size;
    public final int kind;
    
    public CacheKey(final FileInfo owner, final FileInfo parent, final int kind, final long timestamp) {
        this.entries = new HashSet();
        this.size = new android.graphics.Point();
        this.visible = true;
        this.owner = owner;
        this.parent = parent;
        this.timestamp = timestamp;
        this.kind = kind;
    }
    
    @Override
    public final int hashCode() {
        // Keys with the same owner id share a hash, but equals is not overridden, so equality
        // stays identity.
        if (this.owner != null) {
            return this.owner.id;
        }
        return super.hashCode();
    }
    
    @Override
    public final java.lang.String toString() {
        // The string is built only once, so later changes to size are not shown unless cachedName
        // is reset to null.
        if (this.cachedName == null) {
            this.cachedName = ResHelper.formatString(this.kind, ResHelper.formatItemCount(this.size, false));
        }
        return this.cachedName;
    }
}
