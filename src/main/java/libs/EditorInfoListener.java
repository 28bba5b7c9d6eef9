/*
 * Marker interface declaring no methods; implementing it adds no behavior.
 */
package libs;

public interface EditorInfoListener {
}
