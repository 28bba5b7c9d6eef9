package libs;

/**
 * Single-method callback receiving a UpnpAction.
 */
public interface Visitor {
    boolean accept2(UpnpAction upnpAction);
}
