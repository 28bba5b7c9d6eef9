package libs;

/**
 * Object identifiers of digest algorithms that the providers register aliases under.
 */
public interface Options {
    /** ripemd160 (1.3.36.3.2.1). */
    Asn1ObjectId ripemd160Id = new Asn1ObjectId("1.3.36.3.2.1");
    /** Other name of {@link #ripemd160Id}. */
    Asn1ObjectId DEFAULT = ripemd160Id;
    /** ripemd128 (1.3.36.3.2.2). */
    Asn1ObjectId ripemd128Id = new Asn1ObjectId("1.3.36.3.2.2");
    /** Other name of {@link #ripemd128Id}. */
    Asn1ObjectId algorithmId = ripemd128Id;
}
