/*
 * Wraps an FtpClient key and uses the key's identity for equality and the key's own hashCode for
 * hashing.
 */
package libs;

public final class Wrapper2 extends StringHelper {
    public final FtpClient key;

    public Wrapper2(FtpClient key) {
        this.key = key;
    }

    @Override
    public final boolean equals(java.lang.Object obj) {
        // Identical keys have identical hash codes, so this stays consistent with hashCode.
        return (obj instanceof Wrapper2) && this.key == ((Wrapper2) obj).key;
    }

    @Override
    public final int hashCode() {
        // A null key makes this throw NullPointerException.
        return this.key.hashCode();
    }

    @Override
    public final java.lang.String toString() {
        java.lang.Object[] values = {this.key};
        // The field list "a" splits to one name matching the single value, giving
        // "Wrapper2[a=<key>]"; names and values must stay equal in count.
        java.lang.String[] split = "a".length() == 0 ? new java.lang.String[0] : "a".split(";");
        StringBuilder sb = new StringBuilder(Wrapper2.class.getSimpleName());
        sb.append("[");
        for (int i = 0; i < split.length; i++) {
            sb.append(split[i]);
            sb.append("=");
            sb.append(values[i]);
            if (i != split.length - 1) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
