/*
 * Adds a list of string items to a described-list entry and prints them beneath the base entry's
 * description.
 */
package libs;

import java.math.BigInteger;
import java.util.ArrayList;

public final class DescribedList extends AbstractEntry {
    public final ArrayList items = new ArrayList<>();

    public DescribedList(long position, BigInteger bigInteger) {
        super(AsfGuid.DESCRIBED_LIST, position, bigInteger);
    }

    @Override
    public final java.lang.String describe(java.lang.String prefix) {
        StringBuilder sb = new StringBuilder(super.describe(prefix));
        // Each item becomes one line of prefix, "  |-> ", index, " : ", text; e.g. item 0 "a"
        // gives prefix + "  |-> 0 : a". With no items only the base text remains.
        for (int i = 0; i < this.items.size(); i++) {
            sb.append(prefix);
            sb.append("  |-> ");
            sb.append(i);
            sb.append(" : ");
            sb.append((java.lang.String) this.items.get(i));
            sb.append(Newlines.NEWLINE);
        }
        return sb.toString();
    }
}
