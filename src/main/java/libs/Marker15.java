/*
 * Empty interface that declares no methods and no constants.
 */
package libs;

public interface Marker15 {
}
