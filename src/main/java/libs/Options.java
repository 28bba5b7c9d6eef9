package libs;

/**
 * Object identifiers of digest algorithms that the providers register aliases under.
 */
public interface Options {
    /** ripemd128 (1.3.36.3.2.2). */
    User ripemd128Id = new User("1.3.36.3.2.2");
}
