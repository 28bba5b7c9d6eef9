/*
 * Declares no members, so implementing it adds only the type.
 */
package libs;

public interface Marker12 {
}
