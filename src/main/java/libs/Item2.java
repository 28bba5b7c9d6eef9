package libs;

/**
 * Immutable holder of a name, an integer value and a path.
 */
public final class Item2 {

	public final java.lang.String name, path;

	public final int value;

	public Item2(java.lang.String name, int value, java.lang.String path) {
		this.name = name;
		this.value = value;
		this.path = path;
	}

}
