package libs;

import java.util.Comparator;

/**
 * An order of strings, such as the order of TLS cipher suite names.
 */
public interface StringComparator extends Comparator<String> {
}
