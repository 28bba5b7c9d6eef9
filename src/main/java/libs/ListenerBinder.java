package libs;

/**
 * The app's side of {@link IFileFilter}: the binder it hands to the remote listing, or the proxy
 * that calls one.
 */
public interface ListenerBinder extends IFileFilter {
}
