/*
 * Predicate that decides whether a ResultItem is accepted for a given TaggedHolder.
 */
package libs;

public interface ItemFilter {
    public boolean accept(final TaggedHolder value, final ResultItem entry);
}
