package libs;

/**
 * Holds a test on long values (such as status codes) that another test hands on to.
 */
public interface PredicateHolder {
    /** The test held. */
    LongPredicate getPredicate();
}
