package libs;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The connection {@link ShizukuClient} binds its file service with: a live binder becomes
 * {@link ShizukuClient#service}, and a lost one clears it; either way the bind is over.
 */
public final class ShizukuConnection implements ServiceConnection {

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        if (binder != null && binder.pingBinder()) {
            IInterface local = binder.queryLocalInterface("moe.shizuku.api.IUserService");
            if (local instanceof IRemoteFileService) {
                ShizukuClient.service = (IRemoteFileService) local;
            } else {
                UserServiceProxy proxy = new UserServiceProxy();
                proxy.binder = binder;
                ShizukuClient.service = proxy;
            }
        }
        ShizukuClient.binding = false;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        ShizukuClient.service = null;
        ShizukuClient.binding = false;
    }
}
