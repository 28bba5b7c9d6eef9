package libs;

/**
 * A share a server offers, as a share enumeration lists it: its name and its type, in the codes
 * {@link ShareEnumRequest} gives (8 a disk share, 16 a named pipe, 32 a printer queue, 64 a
 * device).
 */
public final class ShareInfo {

    public final java.lang.String name;
    public final int type;

    public ShareInfo(java.lang.String name, int type) {
        this.name = name;
        this.type = type;
    }

    public java.lang.String getName() {
        return this.name;
    }

    public int getType() {
        return this.type;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ShareInfo && ((ShareInfo) obj).name.equals(this.name) && ((ShareInfo) obj).type == this.type;
    }

    @Override
    public int hashCode() {
        return this.name.hashCode() * 31 + this.type;
    }

    @Override
    public java.lang.String toString() {
        return this.name;
    }
}
