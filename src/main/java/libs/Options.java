package libs;

/**
 * Object identifiers of digest algorithms that the providers register aliases under.
 */
public interface Options {
    /** ripemd160 (1.3.36.3.2.1). */
    User ripemd160Id = new User("1.3.36.3.2.1");
    /** Other name of {@link #ripemd160Id}. */
    User DEFAULT = ripemd160Id;
    /** ripemd128 (1.3.36.3.2.2). */
    User ripemd128Id = new User("1.3.36.3.2.2");
    /** Other name of {@link #ripemd128Id}. */
    User algorithmId = ripemd128Id;
}
