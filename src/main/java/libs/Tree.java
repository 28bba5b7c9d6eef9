package libs;

/**
 * A walk over the properties of a metadata tree, as its iterators see it: the options it was
 * started with.
 */
public final class Tree {
    /** The walk's options (a {@link NodeFlags}); bit 512 lists leaf properties only. */
    public final Object optionSet;

    public Tree(Object optionSet) {
        this.optionSet = optionSet;
    }
}
