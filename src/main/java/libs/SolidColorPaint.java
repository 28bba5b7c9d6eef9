/*
 * Represents an SVG solidColor node that holds no items: getItems always returns the shared empty
 * list, and parse ignores every child.
 */
package libs;

import java.util.Collections;

public final class SolidColorPaint extends ResultItem implements Parser {
    @Override
    public final java.util.List getItems() {
        return Collections.EMPTY_LIST;
    }

    @Override
    public final void parse(SvgNode child) {
    }

    @Override
    public final java.lang.String getNodeName() {
        return "solidColor";
    }
}
