/*
 * Declares a callback interface with no methods.
 */
package libs;

public interface Callback3 {

}
