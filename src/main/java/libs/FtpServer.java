/*
 * Runs an FTP control listener. start creates the server socket, optionally bound to bindAddress
 * and built with the SSL context, records the dispatcher and a SessionTimeout, then starts a
 * daemon AcceptLoop thread. Sessions passed to acceptConnection are admitted under the connections
 * lock against a total cap and a per-address cap, then each runs on its own daemon thread;
 * removeConnection drops a session from the same list. performTlsHandshake is a separate step for
 * SSL sockets and can insist on TLS 1.3.
 */
package libs;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class FtpServer {
    public final int backlog;
    public final java.lang.String bindAddress;
    public final java.util.List allowedUsers;
    /**
     * Live control sessions; every read and write of it in this class happens while synchronized
     * on the list itself.
     */
    public final ArrayList connections = new ArrayList();
    public final HashSet addresses = new HashSet();
    public final java.lang.String hostName;
    public final java.lang.String keyAlias;
    public final FtpRequest workerFactory = new FtpRequest(this, (byte) 0);
    public final int port;
    public final boolean requireTls;
    public AcceptLoop listenerThread;
    /**
     * Only feeds worker thread names, and it is incremented outside the connections lock.
     */
    public long requestCounter;
    public ServerSocket serverSocket;
    public SessionTimeout pool;
    public TypedDispatcher handler;

    /**
     * Only stores settings; no socket is opened until start.
     */
    public FtpServer(java.lang.String str, java.lang.String str2, int i, java.lang.String str3, int i2, boolean z, ArrayList arrayList) {
        this.bindAddress = str;
        this.hostName = str2;
        this.port = i;
        this.keyAlias = str3;
        this.backlog = i2;
        this.requireTls = z;
        this.allowedUsers = arrayList;
    }

    public final void performTlsHandshake(Socket socket) throws IOException {
        boolean requireTls = this.requireTls;
        if (socket instanceof SSLSocket) {
            try {
                ((SSLSocket) socket).startHandshake();
                // The handshake has to finish before the negotiated protocol can be read; with
                // requireTls set, any protocol other than TLSv1.3 becomes an IOException and is
                // handled like a failed handshake.
                if (requireTls && !"TLSv1.3".equals(((SSLSocket) socket).getSession().getProtocol())) {
                    throw new IOException("TLSv1.3 required");
                }
                ((SSLSocket) socket).getSession().putValue("REUSE_CHECK", Boolean.TRUE);
            } catch (IOException e) {
                // With requireTls, the client is sent a 421 reply before the exception is
                // rethrown; without it the failure is rethrown with no reply. Non-SSL sockets skip
                // this whole method.
                if (requireTls) {
                    BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), Charsets.DEFAULT));
                    HashMap hashMap = FtpCommand.linkCache;
                    bufferedWriter.write("421 TLSv1.3 required.\r\n");
                    bufferedWriter.flush();
                }
                throw e;
            }
        }
    }

    public final void acceptConnection(ControlSession fTPDReply) {
        synchronized (this.connections) {
            // Total cap: with 200 sessions registered, the new socket is closed and no thread is
            // started.
            if (this.connections.size() >= 200) {
                AppLog.warnTagged("FTPd", "Max total connections reached. Rejecting request.");
                ByteUtils2.closeSocket(fTPDReply.socket);
                return;
            }
            // Counts registered sessions from the same host address; a null address leaves the
            // count at 0, so only the total cap applies. With 50 sessions already open from one
            // address, the 51st is closed.
            java.lang.String hostAddress = fTPDReply.socket.getInetAddress().getHostAddress();
            int i = 0;
            if (hostAddress != null) {
                Iterator it = this.connections.iterator();
                while (it.hasNext()) {
                    if (hostAddress.equals(((ControlSession) it.next()).socket.getInetAddress().getHostAddress())) {
                        i++;
                    }
                }
            }
            if (i >= 50) {
                AppLog.warnTagged("FTPd", "Max connections per IP (" + hostAddress + ") reached. Rejecting.");
                ByteUtils2.closeSocket(fTPDReply.socket);
                return;
            }
            // The session is listed before its thread starts.
            this.connections.add(fTPDReply);
        }
        // Thread setup runs after the lock is released, so the lock covers only the checks and the
        // insert.
        InterruptibleThread interruptibleThread = new InterruptibleThread(fTPDReply);
        // The first accepted session runs as Request#1, the next as Request#2, and so on.
        interruptibleThread.setName("Request#" + (this.requestCounter += 1L));
        interruptibleThread.setDaemon(true);
        interruptibleThread.start();
    }

    public final void removeConnection(ControlSession fTPDReply) {
        synchronized (this.connections) {
            this.connections.remove(fTPDReply);
        }
    }

    public final void start(boolean z, boolean z2, SSLContext sSLContext, TypedDispatcher typedDispatcher, int i) throws IOException {
        // z false gives a null bind address; z2 true withholds the SSL context from the server
        // socket, while the AcceptLoop still receives it.
        this.serverSocket = SslUtils.createServerSocket(z ? this.bindAddress : null, !z2 ? sSLContext : null, this.backlog, this.requireTls);
        this.handler = typedDispatcher;
        this.pool = new SessionTimeout(i);
        this.listenerThread = new AcceptLoop(this, sSLContext);
        this.listenerThread.setName("FTP_LISTENER");
        this.listenerThread.setDaemon(true);
        // The socket, handler and pool are all assigned before the listener thread starts.
        this.listenerThread.start();
    }
}
