/*
 * Class with no declared members; only the implicit constructor exists.
 */
package libs;

public class EmptyHolder {
}
