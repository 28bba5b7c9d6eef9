/*
 * Declares no methods, so implementing it adds no obligations and only marks a class with this
 * type.
 */
package libs;

public interface Marker9 {

}
