/*
 * An interface with no members; implementing it adds no methods.
 */
package libs;

public interface EmptyMarker {
}
