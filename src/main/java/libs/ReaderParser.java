package libs;

/**
 * Marks what parses the text a cached reader reads; the cache only holds it.
 */
public interface ReaderParser {
}
