package libs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/** Building and tidying lists of HTML nodes. */
public final class HtmlNodes {

    private HtmlNodes() {
    }

    /** The nodes of every list in order, with like mergeable elements next to each other merged. */
    public static List flatten(List lists) {
        ArrayList nodes = new ArrayList();
        for (Object list : lists) {
            nodes.addAll((Collection) list);
        }
        return ByteCodec2.collectItems(nodes);
    }

    /** An element of the tag that is never merged with a like element beside it. */
    public static HtmlElement element(String tag, Map attributes, List children) {
        return ByteCodec2.newUnsafeRecord(tag, attributes, children);
    }
}
