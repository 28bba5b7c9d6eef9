package libs;

public abstract class TextContainer extends NamedTreeNode {
    @Override
    public final void parse(final SvgNode elem) throws XmlParseException {
        // Only TextContentChild children are accepted; anything else aborts parsing.
        if (elem instanceof TextContentChild) {
            children2.add(elem);
        } else {
            throw new XmlParseException(
                    "Text content elements cannot contain " + elem + " elements.");
        }
    }
}
