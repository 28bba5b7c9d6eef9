/*
 * Wraps a ValueItem array and gives it value semantics: two holders are equal when their arrays
 * match element by element in order.
 */
package libs;

public final class KeyArrayHolder {
    public ValueItem[] items;

    @Override
    public final boolean equals(java.lang.Object obj) {
        ValueItem[] ownItems = this.items;
        if (obj == this) {
            return true;
        }
        if (obj instanceof KeyArrayHolder) {
            ValueItem[] otherItems = ((KeyArrayHolder) obj).items;
            if (otherItems.length != ownItems.length) {
                return false;
            }
            // Compares position by position by calling equals on the other holder's items, so a
            // null element there throws.
            for (int i = 0; i != ownItems.length; i++) {
                if (!otherItems[i].equals(ownItems[i])) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // XOR of the element hashes ignores order, so reordered arrays share a hash without being
        // equal. An empty array hashes to 0.
        int i = 0;
        int hash = 0;
        while (true) {
            ValueItem[] ownItems = this.items;
            int length = ownItems.length;
            if (i != length) {
                hash ^= ownItems[i].hashCode();
                i++;
            } else {
                return hash;
            }
        }
    }
}
