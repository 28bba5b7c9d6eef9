package libs;

import android.content.ComponentName;

public final class ServiceConnectionHandler extends MiXServiceConnection {
    public final FileOperation owner;

    public ServiceConnectionHandler(FileOperation owner) {
        this.owner = owner;
    }

    /**
     * Whether no screen is attached to the owner's dialogs (the operation runs in the background),
     * so questions to the user go out as notifications.
     */
    public boolean isDetached() {
        return ((TagHelper) owner.engine).activity == null;
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        super.onServiceDisconnected(name);
        // Drops the owner's cache when the service link goes away, so the cache is not reused
        // after a disconnect.
        this.owner.cache = null;
    }
}
