package libs;

// kind 0 handles byte arrays, any other kind int arrays
public final class ElementKind {

	public final byte kind;

	public ElementKind(byte kind) {
		this.kind = kind;
	}

	/**
	 * Kind 0 needs a byte[] and any other kind an int[], or the cast throws.
	 */
	public final int length(Object array) {
		switch (kind) {
			case 0:
				return ((byte[]) array).length;
        }
		return ((int[]) array).length;
	}

	public final int elementSize() {
		switch (kind) {
			case 0:
				return 1;
        }
		return 4;
	}
}
