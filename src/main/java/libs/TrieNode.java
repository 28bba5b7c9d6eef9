package libs;

import java.util.HashMap;

/**
 * A node of a byte trie: the nodes that follow it, by the next byte, and the value stored under
 * the bytes that lead to it (null when none ends here).
 */
public final class TrieNode {
    public final HashMap<Byte, TrieNode> children = new HashMap<>();
    public java.lang.Object value;
}
