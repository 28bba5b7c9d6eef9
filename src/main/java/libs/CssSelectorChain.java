package libs;

import java.util.ArrayList;
import java.util.Iterator;

public final class CssSelectorChain {
    public ArrayList items = null;
    public int offset = 0;

    @Override
    public final java.lang.String toString() {
        StringBuilder sb = new StringBuilder();
        // items must be set first; the field starts null.
        Iterator<CssSelector> it = this.items.iterator();
        while (it.hasNext()) {
            sb.append(it.next());
            sb.append(' ');
        }
        // Example: two items and offset 2000 print as "a b [2000]".
        sb.append('[').append(this.offset).append(']');
        return sb.toString();
    }

    public final void advance() {
        // The offset always moves in fixed steps of 1000.
        this.offset += 1000;
    }
}
