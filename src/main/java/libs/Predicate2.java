/*
 * Single-method test that accepts or rejects an arbitrary object.
 */
package libs;

public interface Predicate2
{
    boolean accepts(java.lang.Object y);
}
