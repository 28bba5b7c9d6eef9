/*
 * Callback interface whose handleAction receives a UpnpAction and returns a boolean.
 */
package libs;

public interface Visitor {
    boolean handleAction(UpnpAction upnpAction);
}
