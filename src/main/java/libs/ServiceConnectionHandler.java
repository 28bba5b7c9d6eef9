package libs;

import android.content.ComponentName;

public final class ServiceConnectionHandler extends MiXServiceConnection {
    public final FileOperation owner;

    public ServiceConnectionHandler(FileOperation owner) {
        this.owner = owner;
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        super.onServiceDisconnected(name);
        // Drops the owner's cache when the service link goes away, so the cache is not reused
        // after a disconnect.
        this.owner.cache = null;
    }
}
