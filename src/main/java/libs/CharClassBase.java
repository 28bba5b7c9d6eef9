package libs;

/**
 * The base of a set of characters that text escaping leaves as they are, such as
 * {@link UnreservedCharSet}. The code asks nothing of it beyond its type.
 */
public abstract class CharClassBase {
}
