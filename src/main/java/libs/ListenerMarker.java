/*
 * Interface with no methods; implementing it only marks a type.
 */
package libs;

public interface ListenerMarker {
}
