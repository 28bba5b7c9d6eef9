package libs;

import com.fenbemex.services.TCPServerService;

import java.io.File;
import java.io.IOException;

/**
 * The TCP server's link to its service: it turns the paths clients ask for into files, and hears
 * of clients coming and going. Relative paths start at the service's root folder; with
 * forceDefaultPath no path may leave that folder, otherwise absolute paths are served as they are.
 */
public final class TcpServerListener implements TcpServer.Listener {
    public final TCPServerService service;
    public final boolean forceDefaultPath;

    public TcpServerListener(TCPServerService service, boolean forceDefaultPath) {
        this.service = service;
        this.forceDefaultPath = forceDefaultPath;
    }

    /** The file for a client's path, or null when the path is not allowed. */
    @Override
    public File resolve(String path) throws IOException {
        File root = new File(TCPServerService.rootPath).getCanonicalFile();
        File file = (!forceDefaultPath && path.startsWith("/") ? new File(path) : new File(root, path)).getCanonicalFile();
        if (forceDefaultPath && !file.equals(root) && !file.getPath().startsWith(root.getPath() + File.separator)) {
            return null;
        }
        return file;
    }

    @Override
    public void onClientConnected(String address) {
        AppLog.infoTagged("TCPS", "Connected: " + address);
    }

    @Override
    public void onClientDisconnected(String address) {
        AppLog.infoTagged("TCPS", "Disconnected: " + address);
    }
}
