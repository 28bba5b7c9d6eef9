package libs;

import java.util.List;

/** Building lists of HTML nodes. */
public final class NodeLists {

    private NodeLists() {
    }

    /** Adds the node to the list, merging it into the last node when both are like mergeable elements. */
    public static void append(List nodes, HtmlNode node) {
        NameCipher.addUnique(nodes, node);
    }
}
