package libs;

import java.lang.Object;

/**
 * similar to Guava's Predicate.
 */
public interface ObjectFilter {
    boolean test(Object file);
}
