/*
 * Key whose identity is an int hash of name, a dash and suffix; for name a and suffix b, the
 * hashed text is a-b. equals, hashCode and compareTo all use that hash alone, so flags, label and
 * creation time never affect matching or ordering. Two different name and suffix pairs with the
 * same hash count as one key.
 */
package libs;

public final class HashedKey implements Comparable {
    public final boolean flagOne;
    public final boolean flagTwo;
    public final int hash;
    public final String label;
    public final String name;
    public final String suffix;
    public final long createdAt = System.currentTimeMillis();

    public HashedKey(String str, boolean z, boolean z2, String str2, String str3) {
        this.name = str;
        this.flagOne = z;
        this.flagTwo = z2;
        this.label = str2;
        this.suffix = str3;
        this.hash = StringUtils2.hashString(StringHelper.concatThree(str, "-", str3));
    }

    @Override
    public final int compareTo(Object obj) {
        HashedKey hashedKey = (HashedKey) obj;
        return Integer.compare(this.hash, hashedKey.hash);
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof HashedKey) && ((HashedKey) obj).hash == this.hash;
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }
}
