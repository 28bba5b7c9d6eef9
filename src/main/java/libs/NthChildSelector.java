/*
 * Tests an item against an nth-child style formula. It finds the item's 1-based position among its
 * parent's items, counted from the first or the last and optionally limited to one type name. It
 * then checks that this position equals step times n plus offset for some n of zero or more.
 */
package libs;

import java.util.Locale;

/**
 * Matches an element by its position among its siblings, optionally counting only siblings of one type.
 */
public final class NthChildSelector implements ItemFilter {
    public final int step;
    public final int offset;
    public final boolean fromEnd;
    public final boolean ofType;
    public final java.lang.String typeName;

    public NthChildSelector(
            java.lang.String typeName,
            int step, int offset, boolean fromEnd, boolean ofType
    ) {
        this.step = step;
        this.offset = offset;
        this.fromEnd = fromEnd;
        this.ofType = ofType;
        this.typeName = typeName;
    }

    @Override
    public final boolean accept(
            TaggedHolder taggedHolder, ResultItem resultItem
    ) {
        // With ofType set and no typeName, the item's own element name is used; a null name counts
        // every sibling.
        java.lang.String nodeTypeName;
        if (this.ofType && this.typeName == null)
            nodeTypeName = resultItem.getElementName();
        else nodeTypeName = this.typeName;
        // Without a parent the item stands alone, and index 0 with count 1 gives position 1 in
        // either direction.
        int index = 0, nodeIndex = 1;
        var parserNode = resultItem.parent;
        if (parserNode != null) {
            nodeIndex = 0;
            for (var child : parserNode.getItems()) {
                var node = (ResultItem) child;
                if (node == resultItem) {
                    // index becomes the number of matching siblings that come before the item.
                    index = nodeIndex;
                }
                if (nodeTypeName == null || node.getElementName().equals(nodeTypeName)) {
                    nodeIndex++;
                }
            }
        }
        if (this.fromEnd) {
            index++;
        } else {
            // Position from the last matching sibling; for example, five matches with the item at
            // index 1 gives 4.
            index = nodeIndex - index;
        }
        if (this.step == 0) {
            if (index != this.offset) {
                return false;
            }
        } else {
            index = index - this.offset;
            // For step 2 and offset 1, position 5 leaves 4, which is divisible and positive, so it
            // matches; step -1 and offset 3 reject position 4 because 1 has the wrong sign.
            if ((
                    index % this.step) != 0
                    || Integer.signum(index) != 0 && Integer.signum(index) != Integer.signum(this.step)
            ) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final java.lang.String toString() {
        if (this.ofType) {
            return java.lang.String.format(
                    Locale.US,
                    "nth-%schild(%dn%+d of type <%s>)",
                    this.fromEnd ? "" : "last-",
                    this.step,
                    this.offset,
                    this.typeName
            );
        } else {
            return java.lang.String.format(
                    Locale.US,
                    "nth-%schild(%dn%+d)",
                    this.fromEnd ? "" : "last-",
                    this.step,
                    this.offset
            );
        }
    }
}
