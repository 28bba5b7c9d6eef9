/*
 * Holds lyric text under the LYR tag as a list of LyricLine objects, reports their total data
 * size, and compares and prints them by content.
 */
package libs;

import java.util.Iterator;

public final class LyricLines extends LyricsFieldBody {
    public java.util.ArrayList lines = new java.util.ArrayList();

    @Override
    public final void prepare() {
    }

    @Override
    public final java.lang.String getTag() {
        return "LYR";
    }

    public LyricLines() {
        java.lang.String data = "";
        int idx0 = data.indexOf(TextConstants.LINE_SEPARATOR);

        // Split the text into lyric lines
        lines = new java.util.ArrayList();

        int pos0 = 0;
        // Each separator ends one line: the text from pos0 up to the separator becomes a
        // LyricLine. pos0 then skips the separator's full length, so a multi-character separator
        // never leaks into the next line.
        while (idx0 >= 0) {
            java.lang.String line = data.substring(pos0, idx0);

            LyricLine ll = new LyricLine("Lyric Line", this);
            ll.text = line;
            lines.add(ll);

            pos0 = idx0 + TextConstants.LINE_SEPARATOR.length();

            idx0 = data.indexOf(TextConstants.LINE_SEPARATOR, pos0);

        }
        // Text after the last separator, if any, is added as a final line.
        if (pos0 < data.length()) {
            java.lang.String line = data.substring(pos0);

            LyricLine ll = new LyricLine("Lyric Line", this);
            ll.text = line;
            lines.add(ll);
        }
    }

    @Override
    public final int getDataSize() {
        int size = 0;
        Iterator itr = lines.iterator();
        while (itr.hasNext()) {
            LyricLine line = (LyricLine) itr.next();
            // Each line adds its own size plus 2; for example, lines of size 3 and 5 give 3 + 2 +
            // 5 + 2 = 12, and an empty list gives 0.
            size = (size + line.getSize()) + 2;
        }
        return size;
    }

    @Override
    public final boolean equals(java.lang.Object obj) {
        if (obj instanceof LyricLines) {
            LyricLines l2 = (LyricLines) obj;
            // ArrayList.equals compares the lines in order using their equals, and the superclass
            // check must also pass.
            if (!lines.equals(l2.lines)) return false;
            return super.equals(obj);
        }
        return false;
    }

    @Override
    public final java.lang.String toString() {
        java.lang.String str = "LYR : ";
        Iterator itr = lines.iterator();
        while (itr.hasNext()) {
            java.lang.Object line = itr.next();
            // Lines are joined with no separator between them.
            str = str + line.toString();
        }
        return str;
    }
}
