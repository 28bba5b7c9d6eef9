/*
 * Renders one fixed-size page of a line list as newline-terminated text.
 */
package libs;

import java.util.ArrayList;

public final class PageLayout {
    public int pageCount;

    public int rows;
    public int columns;
    public int total;
    public int offset;
    public ArrayList lines;
    public int linesPerPage;

    public final java.lang.String getPageText(int target) {
        StringBuilder stringBuilder = new StringBuilder();
        int starts = target * linesPerPage;
        for (int n = 0; n < linesPerPage && starts < lines.size(); n++, starts++) {
            stringBuilder.append((java.lang.String) lines.get(starts));
            stringBuilder.append("\n");
        }
        return stringBuilder.toString();
    }
}
