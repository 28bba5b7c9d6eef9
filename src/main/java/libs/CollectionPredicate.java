package libs;

/**
 * Says whether a value passes, for filtering collections.
 */
public interface CollectionPredicate {

    boolean test(Object value);
}
