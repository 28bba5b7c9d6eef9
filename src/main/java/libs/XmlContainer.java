/*
 * Models an XML element whose simple child values are kept as a flat list of name/value entries,
 * each of which may carry its own attributes, alongside the attributes and child nodes inherited
 * from XmlNode. setValue, getValue and findEntry read and update the entries by name. merge copies
 * values and attributes in from another node. write serialises the element, its entries and,
 * optionally, its child nodes as indented XML.
 */
package libs;

import java.io.PrintWriter;

/**
 * XML element for a container or item, holding simple child entries that may carry attributes
 */
public abstract class XmlContainer extends XmlNode {
  /**
   * Entries keep insertion order; setValue updates an existing entry rather than adding a second
   * one with the same name.
   */
  public final NodeList2 entries = new NodeList2((byte) 5);

  public XmlContainer() {
    defineAttribute(0, "id");
    defineAttribute(-1, "parentID");
    defineAttribute(1, "restricted");
  }

  /**
   * An element with children or entries is written as an open tag with attributes, one line per
   * entry, then each child subtree one level deeper if branch is set, then a closing tag;
   * otherwise it is written on one line as <name attrs>value</name>.
   */
  @Override
  public final void write(PrintWriter writer, int depth, boolean branch) {
    java.lang.String pad = indent(depth);
    java.lang.String msgTag = name;
    java.lang.String msgValue = value;
    boolean hasSubnodes = hasChildren();
    NodeList2 tags = entries;
    if (hasSubnodes || tags.size() > 0) {
      writer.print(new StringBuilder(pad).append("<").append(msgTag).toString());
      writeAttributes(writer);
      writer.println(">");
      for (int a = 0, length = tags.size(); a < length; a++) {
        java.lang.String pad2 = indent(depth + 1);
        XmlEntry entry = (XmlEntry) tags.get(a);
        java.lang.String tagName = entry.name;
        NodeList2 attrs = entry.attributes;
        java.lang.String tagValue = entry.value;
        // Entries with attributes are printed as <tag a="v" ...>value</tag> and the others as
        // <tag>value</tag>, both indented one level below the element.
        if (attrs.size() > 0) {
          writer.print(new StringBuilder(pad2).append("<").append(tagName).toString());
          for (int b = 0, length2 = attrs.size(); b < length2; b++) {
            XmlAttribute attr = (XmlAttribute) attrs.get(b);
            writer.print(" " + attr.name + "=\"" + attr.value + "\"");
          }
          writer.println(StringHelper.concatFive(">", tagValue, "</", tagName, ">"));
        } else {
          writer.println(CommonUtils.newBuilderFive(pad2, "<", tagName, ">", tagValue).append("</").append(tagName).append(">").toString());
        }
      }
      if (branch) {
        // Children are written with branch true, so the whole subtree below is output.
        for (int a = 0, length = children.size(); a < length; a++) {
          child(a).write(writer, depth + 1, true);
        }
      }
      writer.println(new StringBuilder(pad).append("</").append(msgTag).append(">").toString());
    } else {
      writer.print(new StringBuilder(pad).append("<").append(msgTag).toString());
      writeAttributes(writer);
      writer.println(">" + msgValue + "</" + msgTag + ">");
    }
  }

  /**
   * Children named container or item are skipped, so nested containers and items are not flattened
   * into entries; every other child becomes an entry through setValue, replacing the value of an
   * entry with the same name. Attributes are then copied over existing ones, and the result is
   * always true.
   */
  @Override
  public boolean merge(XmlNode entry) {
    NodeList2 attrs = entry.attributes;
    for (int a = 0, length = entry.children.size(); a < length; a++) {
      XmlNode node = entry.child(a);
      java.lang.String tagName = node.name;
      if (tagName == null ? true : !tagName.equals("container")) {
        tagName = node.name;
        if (tagName == null ? true : !tagName.equals("item")) {
          setValue(node.name, node.value);
        }
      }
    }
    for (int a = 0, length = attrs.size(); a < length; a++) {
      XmlAttribute attr = (XmlAttribute) attrs.get(a);
      setAttribute(attr.name, attr.value);
    }
    return true;
  }

  /**
   * A linear search that returns the first entry whose name matches exactly and case-sensitively;
   * a null key gives null.
   */
  public final XmlEntry findEntry(java.lang.String elKey) {
    XmlEntry result;
    NodeList2 list = entries;
    if (elKey == null) {
      result = null;
    } else {
      result = null;
      for (int a = 0, length = list.size(); a < length; a++) {
        XmlEntry xmlEntry = (XmlEntry) list.get(a);
        if (elKey.compareTo(xmlEntry.name) == 0) {
          result = xmlEntry;
          break;
        }
      }
    }
    return result;
  }

  /**
   * A missing entry yields an empty string, so callers cannot tell a missing entry from an empty
   * value.
   */
  public final java.lang.String getValue(java.lang.String elKey) {
    java.lang.String result;
    XmlEntry entry = findEntry(elKey);
    if (entry != null) {
      result = entry.value;
    } else {
      result = "";
    }
    return result;
  }

  /**
   * Updates the first entry with that name in place or appends a new one, so entries added only
   * through this method have unique names.
   */
  public final void setValue(java.lang.String elKey, java.lang.String elValue) {
    XmlEntry e = findEntry(elKey);
    if (e != null) {
      e.value = elValue;
      return;
    }
    XmlEntry newEntry = new XmlEntry(elKey, elValue);
    entries.add(newEntry);
  }

  /** The entries hold a container's child values. Same as {@link #getValue(java.lang.String)}. */
  @Override
  public java.lang.String getChildValue(java.lang.String elKey) {
    return getValue(elKey);
  }

  /** Same as {@link #setValue(java.lang.String, java.lang.String)}. */
  public final void setChildValue(java.lang.String elKey, java.lang.String elValue) {
    setValue(elKey, elValue);
  }

  /**
   * Resource attributes live on a single entry named res, which is created with an empty value on
   * first use; an existing attribute with the same key is overwritten, and otherwise a new one is
   * appended.
   */
  public final void setResourceValue(java.lang.String attrKey, java.lang.String attrValue) {
    XmlEntry resource = findEntry("res");
    if (resource == null) {
      resource = new XmlEntry("res", "");
      entries.add(resource);
    }
    NodeList2 attrs = resource.attributes;
    XmlAttribute entry = attrs.findAttribute(attrKey);
    if (entry != null) {
      entry.value = attrValue;
      return;
    }
    XmlAttribute newEntry = new XmlAttribute(attrKey, attrValue);
    attrs.add(newEntry);
  }
}
