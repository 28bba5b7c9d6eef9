package libs;

import android.os.IInterface;

/**
 * A process started by the privileged shell service, reached through a binder.
 */
public interface RemoteProcess extends IInterface {
    /** The interface name the service's binder answers to. */
    String DESCRIPTOR = "moe.shizuku.server.IRemoteProcess";
}
