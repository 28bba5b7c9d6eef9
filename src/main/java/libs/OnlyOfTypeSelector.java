/*
 * Accepts a node when, among its parent's items, exactly one counts, either for a tag name or, for
 * the only-child form, at all. A node without a parent is accepted.
 */
package libs;

import java.lang.Object;
import java.lang.String;

public final class OnlyOfTypeSelector implements ItemFilter {
    public final boolean ofType;
    public final String tagName;
    
    public OnlyOfTypeSelector(String tagName, boolean ofType) {
        this.ofType = ofType;
        this.tagName = tagName;
    }
    
    @Override
    public final boolean accept(TaggedHolder parser, ResultItem node) {
        int cnt = 0;
        // With ofType and no tag name, the node's own name is checked; without ofType tagName is
        // used as it is, and when it is null every sibling counts.
        String checkName = ofType && tagName == null ? node.getName() : tagName;
        Parser siblings = node.parent;
        if(siblings != null) {
            for (Object sib : siblings.getItems()) {
                ResultItem sibAsNode = (ResultItem) sib;
                if (checkName == null || sibAsNode.getName().equals(checkName)) {
                    cnt++;
                }
            }
        }
        else {
            cnt++; //if no parent, the node itself is the only element
        }
        // Exactly one counted item is needed; e.g. three siblings with the checked name give 3 and
        // fail.
        return cnt == 1;
    }
    
    @Override
    public final String toString() {
        return ofType ? BuilderUtil.concat("only-of-type <", tagName, ">") : "only-child";
    }
}
