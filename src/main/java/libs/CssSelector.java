/*
 * Holds one compound CSS selector step and renders it back to selector text. The step has a
 * combinator, an optional tag name, and lazily created lists of attribute tests and
 * pseudo-classes. The constructor fixes the combinator and tag, and addAttribute then appends
 * attribute tests in call order. toString writes the combinator, tag, attributes and
 * pseudo-classes in that order.
 */
package libs;

import java.util.ArrayList;
import java.util.Iterator;

public final class CssSelector {
    public final int combinator;
    public final java.lang.String tag;
    /**
     * Stays null until the first addAttribute call; toString skips a null list.
     */
    public ArrayList attributes = null;
    public ArrayList pseudoClasses = null;

    public CssSelector(int i, java.lang.String s) {
        // A combinator of 0 is stored as 1, so toString prints no prefix for either; 2 prints "> "
        // and 3 prints "+ ".
        combinator = i == 0 ? 1 : i;
        tag = s;
    }

    public final void addAttribute(java.lang.String str, int i, java.lang.String str2) {
        if (attributes == null) {
            attributes = new ArrayList();
        }
        attributes.add(new AttributeSelector(str, i, str2));
    }

    @Override
    public final java.lang.String toString() {
        StringBuilder sb = new StringBuilder();
        int i = combinator;
        if (i == 2) {
            sb.append("> ");
        } else if (i == 3) {
            sb.append("+ ");
        }
        java.lang.String str = tag;
        if (str != null) {
            sb.append(str);
        } else {
            // A null tag renders as the universal selector, so new CssSelector(0, null) prints
            // "*".
            sb.append('*');
        }
        ArrayList arrayList = attributes;
        if (arrayList != null) {
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                AttributeSelector item2 = (AttributeSelector) it.next();
                sb.append('[');
                java.lang.String str2 = item2.name;
                java.lang.String str3 = item2.value;
                sb.append(str2);
                // Ordinals 1, 2 and 3 print =, ~= and |= followed by the value; any other ordinal
                // prints only the name, as in [href]. With combinator 2, tag "a" and attribute
                // href with ordinal 1 and value x, the result is "> a[href=x]".
                int u = DirectoryTagHelper.toOrdinal(item2.operator);
                if (u == 1) {
                    sb.append('=');
                    sb.append(str3);
                } else if (u == 2) {
                    sb.append("~=");
                    sb.append(str3);
                } else if (u == 3) {
                    sb.append("|=");
                    sb.append(str3);
                }
                sb.append(']');
            }
        }
        ArrayList arrayList2 = pseudoClasses;
        if (arrayList2 != null) {
            Iterator it2 = arrayList2.iterator();
            while (it2.hasNext()) {
                sb.append(':');
                sb.append((ItemFilter) it2.next());
            }
        }
        return sb.toString();
    }
}
