/*
 * Holds two mutable strings with value equality. first is compared with equals, and second matches
 * when both are the same reference (both null included) or both are non-null and equal.
 */
package libs;

public final class StringPair3 {
    public String first;
    public String second;

    @Override
    public final boolean equals(java.lang.Object obj) {
        if (obj instanceof StringPair3) {
            StringPair3 pair = (StringPair3) obj;
            if (pair != this) {
                if (first == pair.first ? false : !first.equals(pair.first)) {
                    return false;
                }
                if (second == pair.second ? false : second != null && pair.second != null ? !second.equals(pair.second) : true) {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int hash = first.hashCode();
        // A null second hashes as 1; for example, first "a" (97) with second null gives 1 * 31 +
        // 97 = 128.
        return (second != null ? second.hashCode() : 1) * 31 + hash;
    }
}
