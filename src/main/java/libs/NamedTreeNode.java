/*
 * Base node that collects child nodes in order and stores name, flag and tag sets plus a label.
 * parse() appends each child to children2, and getItems returns that same list, so callers see
 * later additions and their own changes reach the node. The sets and the label start null and stay
 * null until their setters run. applyDefaults does nothing, and getExcluded always returns null.
 */
package libs;

import java.util.ArrayList;
import java.util.HashSet;

public abstract class NamedTreeNode extends BaseEntry implements Parser, NodeSink {
    public ArrayList children2 = new ArrayList();
    public HashSet names = null;
    public java.lang.String label = null;
    public HashSet flags = null;
    public HashSet tags = null;

    @Override
    public final java.util.List getItems() {
        return children2;
    }

    @Override
    public final java.util.Set getNames() {
        return names;
    }

    @Override
    public final void setTags(HashSet tags) {
        this.tags = tags;
    }

    @Override
    public final void setLabel(java.lang.String label) {
        this.label = label;
    }

    @Override
    public final void setFlags(HashSet flags) {
        this.flags = flags;
    }

    @Override
    public final void applyDefaults(HashSet set) {
    }

    @Override
    public void parse(SvgNode child) throws XmlParseException {
        children2.add(child);
    }

    @Override
    public final java.util.Set getExcluded() {
        return null;
    }

    @Override
    public final java.lang.String getLabel() {
        return label;
    }

    @Override
    public final void setNames(HashSet names) {
        this.names = names;
    }

    @Override
    public final java.util.Set getFlags() {
        return flags;
    }

    @Override
    public final java.util.Set getTags() {
        return tags;
    }
}
