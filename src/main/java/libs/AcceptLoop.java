/*
 * Runs a server's accept loop on its own thread, turning each accepted socket into a
 * ControlSession that is handed to the owner's acceptConnection. Before looping, it refreshes the
 * worker factory and clears the link cache in FtpCommand. The loop runs until the server socket
 * closes, or until the pool reports expiry while a handler is set. In that case the handler gets
 * onStopped, and after the loop it gets onFinished.
 */
package libs;

import java.net.Socket;
import java.util.HashMap;

import javax.net.ssl.SSLContext;

public final class AcceptLoop extends InterruptibleThread {
    public final FtpServer owner;
    public final SSLContext sslContext;

    public AcceptLoop(FtpServer ftpServer, SSLContext sSLContext) {
        owner = ftpServer;
        sslContext = sSLContext;
    }

    @Override
    public final void run() {
        owner.workerFactory.refresh();
        HashMap hashMap = FtpCommand.linkCache;
        // The cache is cleared while holding the map's own monitor, so the clear does not
        // interleave with code that synchronizes on the same map.
        synchronized (hashMap) {
            hashMap.clear();
        }
        do {
            try {
                Socket accept = owner.serverSocket.accept();
                int i = owner.pool.timeout;
                // A timeout of 5000 or less is not applied; for example, 3000 leaves the socket's
                // default timeout in place.
                if (i > 5000) {
                    accept.setSoTimeout(i);
                }
                owner.workerFactory.refresh();
                final FtpServer ftpServer = owner;
                ftpServer.acceptConnection(new ControlSession(ftpServer, accept, sslContext));
            } catch (Throwable unused) {
            }
            if (owner.pool.isExpired()) {
                TypedDispatcher handler = owner.handler;
                // With no handler, expiry only refreshes the worker factory, and accepting goes
                // on.
                if (handler == null) {
                    owner.workerFactory.refresh();
                } else {
                    handler.onStopped();
                    break;
                }
            }
        } while (!owner.serverSocket.isClosed());
        // This is reached both by the break and by the socket closing, so after a stop, onFinished
        // follows onStopped.
        TypedDispatcher handler2 = owner.handler;
        if (handler2 != null) {
            handler2.onFinished();
        }
    }
}
