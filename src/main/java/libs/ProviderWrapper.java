/*
 * ReservedHeaderBox subclass that only passes its AtomContext to the superclass constructor.
 */
package libs;

public class ProviderWrapper extends ReservedHeaderBox {
    public ProviderWrapper(AtomContext context) {
        super(context);
    }
}
