/*
 * Parses into an SvgNode parent and exposes the collected items.
 */
package libs;

public interface Parser {

	void parse(SvgNode parent) throws XmlParseException;

	java.util.List getItems();

}
