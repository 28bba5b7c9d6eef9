/*
 * Immutable pair of nullable strings with field-by-field equality and a matching hash, so it can
 * serve as a map or set key.
 */
package libs;

public final class StringPair {
    public final java.lang.String first;
    public final java.lang.String second;

    public StringPair(java.lang.String str, java.lang.String str2) {
        this.first = str;
        this.second = str2;
    }

    @Override
    public final boolean equals(java.lang.Object other) {
        if (this == other) {
            return true;
        }
        if (other != null && StringPair.class == other.getClass()) {
            StringPair stringPair = (StringPair) other;
            java.lang.String str = stringPair.second;
            java.lang.String str2 = stringPair.first;
            java.lang.String str3 = this.first;
            // Each field matches when both are null or both are equal strings. Example: (null, a)
            // equals (null, a), but (x, null) does not equal (x, y).
            return (str3 != null || str2 == null) && ((this.second != null || str == null) && (str3 == null || str3.equals(str2)) && (this.second == null || this.second.equals(str)));
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // The hash is 31 times the first field's hash plus the second's, with null counting as 0;
        // (null, null) hashes to 0.
        int hashCode = this.first == null ? 0 : this.first.hashCode();
        if (this.second != null) {
            return (31 * hashCode) + this.second.hashCode();
        }
        return (31 * hashCode) + 0;
    }
}
