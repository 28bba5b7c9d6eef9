/*
 * Empty marker interface with no methods to implement.
 */
package libs;

public interface Marker18 {
}
