package libs;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * An XML element: its (prefixed) name, its text, its attributes and its child elements. userData
 * carries any object a caller keeps on the node.
 */
public class XmlNode {
    public String name;
    public String value;
    public Object userData;
    public XmlNode parent;
    public final NodeList2 attributes = new NodeList2((byte) 2);
    public final NodeList2 children = new NodeList2((byte) 3);

    public XmlNode() {
    }

    public XmlNode(String name) {
        this.name = name;
    }

    public final void addAttribute(String name, String value) {
        this.attributes.add(new XmlAttribute(name, value));
    }

    /**
     * Replaces the value of an attribute the element already has, else adds it.
     */
    public final void setAttribute(String name, String value) {
        XmlAttribute attr = this.attributes.findAttribute(name);
        if (attr != null) {
            attr.value = value;
        } else {
            addAttribute(name, value);
        }
    }

    /**
     * Returns the attribute's value. Descriptions hold most values as child elements, so when the
     * element has no such attribute the text of its first child of that name is returned; null
     * when it has neither.
     */
    /** The same as {@link #setAttribute}. */
    public final void setAttr(String name, String value) { setAttribute(name, value); }

    public final String getAttribute(String name) {
        XmlAttribute attr = this.attributes.findAttribute(name);
        if (attr != null) {
            return attr.value;
        }
        XmlNode child = getChild(name);
        return child == null ? null : child.value;
    }

    /** Declares the namespace of a prefix as an xmlns attribute. */
    public final void setNamespace(String prefix, String uri) {
        setAttribute("xmlns:" + prefix, uri);
    }

    public final boolean hasChildren() {
        return this.children.size() > 0;
    }

    public final XmlNode getChild(int index) {
        return (XmlNode) this.children.get(index);
    }

    public final XmlNode childAt(int index) {
        return getChild(index);
    }

    public final XmlNode child(int index) {
        return getChild(index);
    }

    /** The first direct child with the name, or null. */
    public final XmlNode getChild(String name) {
        for (int i = 0, n = this.children.size(); i < n; i++) {
            XmlNode node = getChild(i);
            if (name.equals(node.name)) {
                return node;
            }
        }
        return null;
    }

    public final XmlNode findChild(String name) {
        return getChild(name);
    }

    /**
     * The first element below this one, depth first, whose name is the given one or ends in
     * ":" and the name, so prefixes do not matter.
     */
    public final XmlNode findDescendant(String name) {
        for (int i = 0, n = this.children.size(); i < n; i++) {
            XmlNode node = getChild(i);
            String nodeName = node.name;
            if (nodeName != null && (nodeName.equals(name) || nodeName.endsWith(":" + name))) {
                return node;
            }
            XmlNode found = node.findDescendant(name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The text of the first direct child with the name, or "" when there is no such child. */
    public String getChildValue(String name) {
        XmlNode node = getChild(name);
        return node == null || node.value == null ? "" : node.value;
    }

    /** Sets the attribute to the number in decimal. */
    public final void setIntAttribute(int value, String name) {
        setAttribute(name, Integer.toString(value));
    }

    /** Same as {@link #setIntAttribute(int, String)}. */
    public final void defineAttribute(int value, String name) {
        setIntAttribute(value, name);
    }

    /** Same as {@link #merge(XmlNode)}. */
    public final boolean readFrom(XmlNode node) {
        return merge(node);
    }

    /** Copies what this kind of node takes from a parsed element; a plain node takes nothing. */
    public boolean merge(XmlNode node) {
        return false;
    }

    /** Two spaces a level. */
    public static String indent(int depth) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            sb.append("  ");
        }
        return sb.toString();
    }

    /** The same as {@link #writeAttributes}. */
    public final void writeAttrs(PrintWriter writer) { writeAttributes(writer); }

    /** Writes each attribute as a leading space, its name and its escaped value in quotes. */
    public final void writeAttributes(PrintWriter writer) {
        for (int i = 0, n = this.attributes.size(); i < n; i++) {
            XmlAttribute attr = (XmlAttribute) this.attributes.get(i);
            writer.print(" " + attr.name + "=\"" + escape(attr.value) + "\"");
        }
    }

    /**
     * Writes the element at the indent of depth. A childless element goes on one line with its
     * text; otherwise its children follow on their own lines when branch is set.
     */
    public void write(PrintWriter writer, int depth, boolean branch) {
        String pad = indent(depth);
        writer.print(pad + "<" + this.name);
        writeAttributes(writer);
        if (!hasChildren()) {
            writer.println(">" + escape(this.value) + "</" + this.name + ">");
            return;
        }
        writer.println(">");
        if (branch) {
            for (int i = 0, n = this.children.size(); i < n; i++) {
                getChild(i).write(writer, depth + 1, true);
            }
        }
        writer.println(pad + "</" + this.name + ">");
    }

    /** Escapes the five XML special characters; null gives "". */
    public static String escape(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /** The element and everything below it as XML text. */
    @Override
    public String toString() {
        StringWriter out = new StringWriter();
        PrintWriter writer = new PrintWriter(out);
        write(writer, 0, true);
        writer.flush();
        return out.toString();
    }
}
