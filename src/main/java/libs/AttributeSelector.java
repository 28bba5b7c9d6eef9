package libs;

/**
 * Immutable attribute test of a selector: a name, an operator code and a value.
 */
public final class AttributeSelector {

	public final java.lang.String name, value;

	public final int operator;

	public AttributeSelector(java.lang.String name, int operator, java.lang.String value) {
		this.name = name;
		this.operator = operator;
		this.value = value;
	}

}
