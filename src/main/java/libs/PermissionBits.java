package libs;

/** The permission bits of a file's mode (the low 12 bits: set-id, sticky, rwx of user, group, others). */
public final class PermissionBits {
    public final int mask;

    public PermissionBits(int mode) {
        this.mask = mode & 07777;
    }

    /** Whether all bits of the permission are set. */
    public boolean has(FilePermission permission) {
        return (mask & permission.bits) == permission.bits;
    }
}
