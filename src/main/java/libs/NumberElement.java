package libs;

/**
 * The unsigned integer elements an AtomReader reads; see UIntElement.
 */
public class NumberElement extends UIntElement {

    public NumberElement(long offset, int tagClass, int tagNumber) {
        super(offset, tagClass, tagNumber);
    }
}
