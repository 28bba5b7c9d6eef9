package libs;

import android.content.ComponentName;
import android.os.IBinder;
import android.os.Binder;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The connection to one Shizuku user service, shared by every bind of its component (kept in
 * SessionRegistry by class name). The Shizuku server reports through it that the service is up
 * (connected) or gone (died); both are passed on to the registered connections on the main
 * thread.
 */
public final class ServiceBinding extends Binder {

    /** The user service's component. */
    public final ComponentName componentName;

    /** Another name of componentName. */
    public final ComponentName name;

    /** The connections told of the service; ServiceConnection objects. */
    public final Set connections = Collections.synchronizedSet(new LinkedHashSet());

    /** Another name of connections. */
    public final Set listeners = connections;

    public ServiceBinding(ComponentName componentName) {
        this.componentName = componentName;
        this.name = componentName;
    }

    /**
     * The user service is up: every connection gets its binder (TaskRunnable5 action 19).
     */
    public void connected(IBinder service) {
        AppContext.getHandler().post(new TaskRunnable5(this, service, (byte) 19));
    }

    /**
     * The user service is gone: every connection is told, then the list is cleared and this
     * binding leaves SessionRegistry (TaskRunner kind 6).
     */
    public void died() {
        AppContext.getHandler().post(new TaskRunner(this, (byte) 6));
    }
}
