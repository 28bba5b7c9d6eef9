package libs;

import android.content.Intent;

import com.fenbemex.services.LocalServerService;

/**
 * Starts the local streaming server as a bound service.
 */
public final class ServerControl {
    /**
     * restart stops a running server first; bind also connects the app's registry to it (else it is only started); notify asks
     * the service to show its notification.
     */
    public static void startServer(boolean bind, boolean restart, boolean notify) {
        MiXServiceConnection registry = LocalServerService.registry;
        if (restart && registry.isConnected()) {
            MixServiceBase.stopBound(LocalServerService.class, registry);
        }
        Intent intent = new Intent(AppContext.context, LocalServerService.class);
        intent.setPackage(AppContext.context.getPackageName());
        intent.putExtra("show_notification", notify);
        if (bind) {
            MixServiceBase.startOrBind(LocalServerService.class, intent, registry);
        } else {
            AppContext.context.startService(intent);
        }
    }
}
