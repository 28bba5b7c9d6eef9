package libs;

public interface Parser {

	/**
	 * Parses content under parent; results are then read through getItems.
	 */
	void parse(SvgElement2 parent) throws XmlParseException;

	java.util.List getItems();

}
