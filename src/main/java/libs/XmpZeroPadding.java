package libs;

/**
 * The shared XML parser and zero padding; all its work is XmlParser's.
 */
public final class XmpZeroPadding extends XmlParser {

    public XmpZeroPadding(byte type) {
        super(type);
    }
}
