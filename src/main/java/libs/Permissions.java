/*
 * Holds a flag string plus owner and group as text, where owner and group may be numeric ids or
 * names. The id getters parse digit strings and resolve names through RootFileOperations; the name
 * getters do the reverse. equals and hashCode both work on the toString form, so objects with the
 * same three strings are equal, and the hash is cached.
 */
package libs;

import android.text.TextUtils;

public final class Permissions {
    public String flags;
    public final String owner;
    public final String group;
    /**
     * Zero means not yet computed.
     */
    public int hash;

    public Permissions(final String flags, final String owner, final String group) {
        this.flags = flags;
        this.owner = owner;
        this.group = group;
    }

    public final int getGroupId() {
        final String group = this.group;
        // A digits-only string is parsed with toInt; anything else is treated as a name and
        // resolved to an id.
        if (TextUtils.isDigitsOnly(group)) {
            return AppContext.toInt(-1, group);
        }
        return RootFileOperations.get().parseUid(group);
    }

    public final String getGroupName() {
        final String group = this.group;
        // A name is returned unchanged; only a digits-only string is looked up.
        String uidName = group;
        if (TextUtils.isDigitsOnly(group)) {
            uidName = RootFileOperations.get().getUidName(AppContext.toInt(-1, group));
        }
        return uidName;
    }

    public final int getOwnerId() {
        final String owner = this.owner;
        if (TextUtils.isDigitsOnly(owner)) {
            return AppContext.toInt(-1, owner);
        }
        return RootFileOperations.get().parseUid(owner);
    }

    public final String getOwnerName() {
        final String owner = this.owner;
        String uidName = owner;
        if (TextUtils.isDigitsOnly(owner)) {
            uidName = RootFileOperations.get().getUidName(AppContext.toInt(-1, owner));
        }
        return uidName;
    }

    @Override
    public final boolean equals(final Object o) {
        // Equality is decided by the toString form, which covers flags, owner and group.
        return o instanceof Permissions && ((Permissions)o).toString().equals(this.toString());
    }

    @Override
    public final int hashCode() {
        // If hashString returns 0, the value is recomputed on each call.
        if (this.hash == 0) {
            this.hash = StringUtils2.hashString(this.toString());
        }
        return this.hash;
    }

    @Override
    public final String toString() {
        // For example, flags rw-rw---- with owner and group 1000 gives
        // "flags:rw-rw----,owner:1000,group:1000".
        final StringBuilder sb = new StringBuilder();
        sb.append("flags:");
        sb.append(this.flags);
        sb.append(",owner:");
        sb.append(this.owner);
        sb.append(",group:");
        sb.append(this.group);
        return sb.toString();
    }
}
