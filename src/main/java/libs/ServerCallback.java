package libs;

import com.fenbemex.services.WebDavServerService;

/**
 * Told by the WebDAV server when it stops by itself (its idle time ran out or its socket failed):
 * the service then clears its state, widget, notification and locks.
 */
public final class ServerCallback implements WebDavServer.Callback {
    public final WebDavServerService service;

    public ServerCallback(WebDavServerService service) {
        this.service = service;
    }

    @Override
    public void onStopped() {
        AppLog.infoTagged("WebDavServer", "Server stopped!");
        service.stop();
    }
}
