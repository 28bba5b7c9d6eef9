package libs;

/**
 * One name and value pair of an XML element.
 */
public final class XmlAttribute {
    public String name;
    public String value;

    public XmlAttribute(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
