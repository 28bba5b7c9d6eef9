package libs;

/**
 * A simple child entry of an XmlContainer: a name, a text value and attributes.
 */
public final class XmlEntry {
    public String name;
    public String value;
    public final NodeList2 attributes = new NodeList2((byte) 2);

    public XmlEntry(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
