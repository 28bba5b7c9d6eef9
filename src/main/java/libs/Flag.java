/*
 * An empty interface with no methods, so implementing it adds no behaviour.
 */
package libs;

public interface Flag {
}
