/*
 * SAX handler that collects the text of each "si" element in document order and stores it in
 * table.sharedStrings under consecutive indexes starting at 0. startElement clears the buffer and
 * turns collection on, and characters appends text while collection is on. endElement removes _x…_
 * runs, stores the string and turns collection off. Text of elements nested inside si is collected
 * too, because the flag stays on until si ends.
 */
package libs;

import java.util.LinkedHashMap;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class SharedStringsHandler extends DefaultHandler {

    public final Meta table;
    public final StringBuilder buffer = new StringBuilder();
    /**
     * Next index to assign; it only grows, so the nth si element is stored under n-1.
     */
    public int index;

    public boolean collecting = false;

    public SharedStringsHandler(Meta table) {
        this.table = table;
    }

    @Override
    public final void characters(char[] ch, int start, int length) {
        // Text outside any si element is ignored.
        if (collecting) {
            buffer.append(ch, start, length);
        }
    }

    @Override
    public final void endElement(java.lang.String uri, java.lang.String localName, java.lang.String qName) {
        if ("si".equals(localName)) {
            StringBuilder buf = buffer;

            // Strip escape sequences of the form _xHHHH_
            for (int i = buf.length() - 1; i >= 0; i--) {
                char c = buf.charAt(i);
                // Scanning backwards means a deletion only shifts characters that have already
                // been checked.
                if (c != '_') continue;

                int start = i - 6;
                if (start < 0) continue;

                // Only the two underscores and the x are checked, not the four characters between
                // them. For example, a_x1234_b becomes ab: i is at the second underscore (7) and
                // start is 1.
                if (buf.charAt(i - 5) != 'x') continue;
                if (buf.charAt(start) != '_') continue;

                buf.delete(start, i + 1);
                // After the seven characters are deleted, i lands on start, and the loop's
                // decrement then moves it to the character before the removed run.
                i -= 6;
            }

            ((LinkedHashMap) table.sharedStrings).put(index++, buf.toString());
            // The map is a LinkedHashMap, so its entries iterate in index order.
            collecting = false;
        }
    }

    @Override
    public final void startElement(java.lang.String uri, java.lang.String localName, java.lang.String qName, Attributes attributes) {
        if ("si".equals(localName)) {
            buffer.setLength(0);
            collecting = true;
        }
    }

}
