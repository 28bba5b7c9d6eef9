/*
 * Supplies a raw List of items built from a MultiTypeHolder and one extra object.
 */
package libs;

public interface ItemListSource {
	public java.util.List listItems(MultiTypeHolder activity, java.lang.Object extraItem);
}
