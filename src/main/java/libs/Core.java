package libs;

/**
 * Marks an ASN.1 CHOICE: a value that is one of several alternatives, told apart by its tag.
 */
public interface Core {
}
