package libs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * A node of a metadata (XMP) tree: a schema, property, array item or qualifier, with its name,
 * value, option bits, children and qualifiers. Child and qualifier positions are 1-based.
 */
public final class MetaNode {

    public String name;
    public String value;
    /** The namespace prefix the name had in the source, or null. */
    public final String prefix;
    public NodeFlags options;
    public ArrayList childList;
    public ArrayList qualifiers;
    public MetaNode parent;
    /** A schema node made because a property needed it, not named in the source. */
    public boolean implicit;
    /** The node or one of its properties is an alias of another property. */
    public boolean hasAliases;
    /** The node is an alias. */
    public boolean alias;
    /** The node holds an rdf:value child to be folded into it. */
    public boolean hasValueChild;

    public MetaNode(String name, String value, NodeOptions options, String prefix) {
        this.name = name;
        this.value = value;
        this.options = options;
        this.prefix = prefix;
    }

    /** The option bits, made empty on first use. */
    public NodeFlags flags() {
        if (options == null) {
            options = new NodeFlags();
        }
        return options;
    }

    public MetaNode child(int index) {
        return (MetaNode) childList.get(index - 1);
    }

    public int childCount() {
        return childList == null ? 0 : childList.size();
    }

    public boolean hasChildren() {
        return childList != null && !childList.isEmpty();
    }

    public Iterator childIterator() {
        return childList == null ? Collections.emptyIterator() : childList.iterator();
    }

    /** Other name of childIterator. */
    public Iterator children() { return childIterator(); }

    /** Other name of flags. */
    public NodeFlags info() { return flags(); }

    /** The node has no children. */
    public boolean isLeaf() {
        return !hasChildren();
    }

    /** Appends a child; a child of the same name is a failure, except for array items. */
    public void addChild(MetaNode child) throws MetaException {
        checkDuplicate(childList, child);
        child.parent = this;
        if (childList == null) {
            childList = new ArrayList();
        }
        childList.add(child);
    }

    /** Puts a child at the 1-based index. */
    public void insertChild(int index, MetaNode child) throws MetaException {
        checkDuplicate(childList, child);
        child.parent = this;
        if (childList == null) {
            childList = new ArrayList();
        }
        childList.add(index - 1, child);
    }

    public MetaNode qualifier(int index) {
        return (MetaNode) qualifiers.get(index - 1);
    }

    /**
     * Adds a qualifier: xml:lang goes first and rdf:type after it, others at the end; the flags
     * of both nodes record it.
     */
    public void addQualifier(MetaNode qualifier) throws MetaException {
        checkDuplicate(qualifiers, qualifier);
        qualifier.parent = this;
        qualifier.flags().setFlag(NodeFlags.IS_QUALIFIER, true);
        flags().setFlag(NodeFlags.HAS_QUALIFIERS, true);
        if (qualifiers == null) {
            qualifiers = new ArrayList();
        }
        if ("xml:lang".equals(qualifier.name)) {
            flags().setFlag(NodeFlags.HAS_LANGUAGE, true);
            qualifiers.add(0, qualifier);
        } else if ("rdf:type".equals(qualifier.name)) {
            flags().setFlag(NodeFlags.HAS_TYPE, true);
            qualifiers.add(flags().hasFlag(NodeFlags.HAS_LANGUAGE) ? 1 : 0, qualifier);
        } else {
            qualifiers.add(qualifier);
        }
    }

    /** Removes a qualifier and clears the flags it had set. */
    public void removeQualifier(MetaNode qualifier) {
        if ("xml:lang".equals(qualifier.name)) {
            flags().setFlag(NodeFlags.HAS_LANGUAGE, false);
        } else if ("rdf:type".equals(qualifier.name)) {
            flags().setFlag(NodeFlags.HAS_TYPE, false);
        }
        if (qualifiers != null) {
            qualifiers.remove(qualifier);
            if (qualifiers.isEmpty()) {
                flags().setFlag(NodeFlags.HAS_QUALIFIERS, false);
                qualifiers = null;
            }
        }
    }

    private static void checkDuplicate(ArrayList list, MetaNode node) throws MetaException {
        if (list == null || node.name == null || "[]".equals(node.name) || "rdf:li".equals(node.name)) {
            return;
        }
        for (Object o : list) {
            if (node.name.equals(((MetaNode) o).name)) {
                throw new MetaException("Duplicate property or field node '" + node.name + "'", 203);
            }
        }
    }
}
