/*
 * Runs one of two background jobs, picked by the constructor. The FtpClient constructor binds a
 * server socket to a free port and starts a thread whose run waits up to ten seconds for one
 * incoming connection. getSocket then joins that thread and returns the accepted socket, wrapped
 * for TLS when the client asks for it. The host constructor only stores its inputs; calling run
 * counts the probe in TaskSource.activeProbes and calls probeHost, which checks that the host is
 * reachable, works out a display name and URL for a server on it and adds a MenuItem2 to the
 * owner. The six fields hold different types depending on kind.
 */
package libs;

import com.fenbemex.activities.ConfigServerActivity;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Kind 0 waits for a single incoming connection on a local server socket,
 * kind 1 probes one host of the network for a file server.
 */
public final class HostProbe implements SocketHolder, Runnable {
    /**
     * 0 for the accept job, 1 for the host probe; run dispatches on it, and the type held by every
     * other field depends on it.
     */
    public final byte kind;
    /**
     * The host string in kind 1, the accept thread in kind 0.
     */
    public final Object target;
    /**
     * The URL prefix in kind 1, tested with startsWith for ftp, sftp, smb and http; in kind 0 it
     * stays null until run stores the accepted Socket.
     */
    public Object scheme;
    /**
     * The local address string in kind 1, compared with the probed host to detect this device; the
     * listening ServerSocket in kind 0.
     */
    public final Object peer;
    /**
     * The TaskSource in kind 1; in kind 0 it receives the IOException from accept, so getSocket
     * can tell failure from success.
     */
    public Object session;
    /**
     * The PdfiumEngine that receives found items in kind 1, the FtpClient in kind 0.
     */
    public final Object owner;

    /**
     * Stores the probe inputs without starting anything; the probe happens only when run is
     * invoked.
     */
    public HostProbe(String host, String prefix, String localAddress, TaskSource task, PdfiumEngine listener) {
        this.kind = (byte) 1;
        this.target = host;
        this.scheme = prefix;
        this.peer = localAddress;
        this.session = task;
        this.owner = listener;
    }

    public HostProbe(FtpClient client) throws HttpStatusException2 {
        this.kind = (byte) 0;
        this.owner = client;
        try {
            ViewUtils.prepareThread();
            // Binding to port 0 lets the system pick a free port; peer must be set before the
            // thread starts because run reads it.
            this.peer = new ServerSocket();
            ((ServerSocket) this.peer).bind(new InetSocketAddress(0));
        } catch (IOException e) {
            // Any open or bind failure becomes an HttpStatusException2, and no thread is started.
            throw new HttpStatusException2("Socket not opened!", e);
        }
        // The thread is started last, so run sees every field already assigned.
        this.target = new Thread(this);
        ((Thread) this.target).start();
    }

    public void probeHost(String str) {
        InetAddress byName;
        boolean reachable;
        try {
            byName = InetAddress.getByName(str);
            Pattern pattern = NetworkUtils.ADDRESS_PATTERN;
            // Waits up to 5000 ms for a reply; for SMB prefixes a false result is not final.
            reachable = byName.isReachable(5000);
            if (!reachable && ((String) this.scheme).startsWith("smb")) {
                // Hosts that ignore ping may still answer on the SMB port
                try (Socket socket = new Socket()) {
                    // A TCP connect to port 445 within 1000 ms counts as reachable; any failure
                    // leaves reachable false.
                    socket.connect(new InetSocketAddress(byName, 445), 1000);
                    reachable = true;
                } catch (Throwable th) {
                }
            }
        } catch (Throwable th) {
            // A host that cannot be resolved ends the probe silently, with no item added.
            return;
        }
        try {
            // Only reachable hosts given in IP address form go on; anything else adds nothing.
            if (reachable && !TextUtil.isEmpty(str) && NetworkUtils.isIpAddress(str)) {
                if (((String) this.scheme).startsWith("smb")) {
                    try {
                        // If reportSmbShare returns normally the probe is done, even when it added
                        // nothing; the generic port probing below runs only when it throws.
                        reportSmbShare();
                        return;
                    } catch (Throwable th) {
                    }
                }
                String url = ((String) this.scheme).concat(str);
                String name;
                // When the probed host is this device, the entry is built from the local server
                // settings, using settings slot 0 for FTP, 2 for SFTP, 3 for SMB and 1 for HTTP.
                if (str.equals((String) this.peer)) {
                    if (((String) this.scheme).startsWith("ftp")) {
                        // When the local server is not running, name stays null, so the port
                        // probing below still checks this address.
                        if (Asn1Tag.isFtpRunning()) {
                            name = DeviceInfo.deviceName();
                            boolean tls = "true".equalsIgnoreCase(ConfigServerActivity.getSetting(0, "tls"));
                            boolean explicitTls = "1".equalsIgnoreCase(ConfigServerActivity.getSetting(0, "ssl_mode"));
                            int port = ConfigServerActivity.getPort(0);
                            String ip = ConfigServerActivity.getSetting(0, "ip");
                            HashMap addresses = NetworkUtils.localAddresses();
                            // The configured IP is used when it is one of the local addresses;
                            // otherwise the first key in HashMap iteration order is taken. An
                            // empty map makes next() throw, the outer catch absorbs it, and no
                            // item is added.
                            String host = !addresses.containsKey(ip)
                                    ? (String) addresses.keySet().iterator().next() : ip;
                            url = new StringBuilder()
                                    .append(tls ? explicitTls ? "ftpes" : "ftps" : "ftp")
                                    .append("://").append(host).append(":").append(port).toString();
                        } else {
                            name = null;
                        }
                    } else if (((String) this.scheme).startsWith("sftp")) {
                        if (UsbHelper.isReady()) {
                            name = DeviceInfo.deviceName();
                            int port = ConfigServerActivity.getPort(2);
                            String ip = ConfigServerActivity.getSetting(2, "ip");
                            HashMap addresses = NetworkUtils.localAddresses();
                            url = "sftp://"
                                    + (!addresses.containsKey(ip) ? (String) addresses.keySet().iterator().next() : ip)
                                    + ":" + port;
                        } else {
                            name = null;
                        }
                    } else if (((String) this.scheme).startsWith("smb")) {
                        if (Asn1Tag.isSmbRunning()) {
                            name = DeviceInfo.deviceName();
                            int port = ConfigServerActivity.getPort(3);
                            String ip = ConfigServerActivity.getSetting(3, "ip");
                            HashMap addresses = NetworkUtils.localAddresses();
                            url = "smb://"
                                    + (!addresses.containsKey(ip) ? (String) addresses.keySet().iterator().next() : ip)
                                    + ":" + port;
                        } else {
                            name = null;
                        }
                    } else if (((String) this.scheme).startsWith("http") && HttpServerHelper.isRunning()) {
                        name = DeviceInfo.deviceName();
                        boolean tls = "true".equalsIgnoreCase(ConfigServerActivity.getSetting(1, "tls"));
                        "1".equalsIgnoreCase(ConfigServerActivity.getSetting(1, "ssl_mode"));
                        int port = ConfigServerActivity.getPort(1);
                        String ip = ConfigServerActivity.getSetting(1, "ip");
                        HashMap addresses = NetworkUtils.localAddresses();
                        String host = !addresses.containsKey(ip) ? (String) addresses.keySet().iterator().next()
                                : ip;
                        url = new StringBuilder().append(tls ? "https" : "http").append("://").append(host)
                                .append(port == (tls ? 443 : 80) ? "" : ":" + port).toString();
                    } else {
                        name = null;
                    }
                } else {
                    name = null;
                }
                // Port probing runs only when no name has been found and the task has not been
                // cancelled; each probe returns either null or a pair of name and URL.
                if (TextUtil.isEmpty(name) && !TaskSource.cancelled) {
                    if (((String) this.scheme).startsWith("ftp")) {
                        // LinkedHashSet keeps the try order and drops repeats, so a configured
                        // port of 21 is tried once, and first.
                        Set<Integer> ports = new LinkedHashSet<>();
                        ports.add(ConfigServerActivity.getPort(0));
                        ports.add(NumberUtils.toInt(-1, "2121"));
                        ports.add(-1);
                        ports.add(21);
                        // The first port that answers wins, and later ports are not tried.
                        for (Integer port : ports) {
                            String[] result = FtpProbe.probe(port, str);
                            if (result != null) {
                                name = result[0].trim();
                                url = result[1].trim();
                                break;
                            }
                        }
                    } else if (((String) this.scheme).startsWith("sftp")) {
                        Set<Integer> ports = new LinkedHashSet<>();
                        ports.add(ConfigServerActivity.getPort(2));
                        ports.add(NumberUtils.toInt(-1, "2222"));
                        ports.add(22);
                        for (Integer port : ports) {
                            String[] result = SftpProbe.probe(port, str);
                            if (result != null) {
                                name = result[0].trim();
                                url = result[1].trim();
                                break;
                            }
                        }
                    } else if (((String) this.scheme).startsWith("smb")) {
                        Set<Integer> ports = new LinkedHashSet<>();
                        ports.add(ConfigServerActivity.getPort(3));
                        ports.add(NumberUtils.toInt(-1, SmbSettings.altPort));
                        for (Integer port : ports) {
                            BufferedSource source = null;
                            try {
                                // Each candidate is the prefix, the host, a colon and the port.
                                String candidate = (String) this.scheme + str + ":" + port;
                                // A server counts as found only if SHARED/MODEL can be read from
                                // it and is not empty; its content becomes the name.
                                SmbResource resource = new SmbResource(candidate + "/SHARED/MODEL", SmbContexts.defaultContext);
                                SmbResourceInput input = new SmbResourceInput(resource, 1, null);
                                source = new BufferedSource(input, 8192);
                                String model = FeatureFlags.readString(source);
                                if (!TextUtil.isEmpty(model)) {
                                    url = candidate;
                                    name = model;
                                    break;
                                }
                            } catch (Throwable th) {
                            } finally {
                                // Runs on every path, including break and exceptions, so each
                                // opened source is closed before the next port is tried.
                                ByteUtils2.closeStream(source);
                            }
                        }
                    } else if (((String) this.scheme).startsWith("http")) {
                        Set<Integer> ports = new LinkedHashSet<>();
                        ports.add(ConfigServerActivity.getPort(1));
                        ports.add(443);
                        ports.add(81);
                        int altPort = NumberUtils.toInt(-1, "8181");
                        ports.add(altPort);
                        // An auth setting of "2" selects digest and any other value basic; the
                        // alternative port is probed with basic when the set holds more than one
                        // port.
                        String auth = "2".equals(ConfigServerActivity.getSetting(1, "auth")) ? "digest" : "basic";
                        boolean singlePort = ports.size() == 1;
                        String[] schemes = {"http", "https"};
                        boolean found = false;
                        for (Integer port : ports) {
                            // Each port is tried with plain http first, then https; found breaks
                            // out of both loops.
                            for (int i = 0; i < 2; i++) {
                                String[] result = HttpProbe.probe(schemes[i], str, port,
                                        !singlePort && port.intValue() == altPort ? "basic" : auth);
                                if (result != null) {
                                    name = result[0].trim();
                                    url = result[1].trim();
                                    found = true;
                                    break;
                                }
                            }
                            if (found) {
                                break;
                            }
                        }
                    }
                }
                // This device always shows its own name, overriding whatever a probe returned.
                if (str.equals((String) this.peer)) {
                    name = DeviceInfo.deviceName();
                }
                if (TextUtil.isEmpty(name)) {
                    // Falls back to the reverse-resolved host name. If that is still an IP
                    // literal, the shared TaskSource.hostNames map is read under its lock, and
                    // UNKNOWN is used when it has no entry.
                    name = byName.getHostName();
                    if (NetworkUtils.isIpAddress(name)) {
                        HashMap hostNames = TaskSource.hostNames;
                        synchronized (hostNames) {
                            name = (String) hostNames.get(name);
                        }
                        if (TextUtil.isEmpty(name)) {
                            name = "UNKNOWN";
                        }
                    }
                }
                // Entries whose URL carries an explicit port are marked with a star
                String label = new StringBuilder().append(url.indexOf(":", 7) > 7 ? "\u2726 " : "").append(name)
                        .toString();
                Object[] args = {((TaskSource) this.session).getKey()};
                MenuItem2 item = new MenuItem2(0, null, label, url, args);
                ((PdfiumEngine) this.owner).addItem((TaskSource) this.session, item, -1);
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Looks up the host stored in target, not the argument of probeHost, and adds at most one item
     * for the first entry found.
     */
    public void reportSmbShare() throws UnknownHostException {
        TaskSource task = (TaskSource) this.session;
        String str = (String) this.scheme;
        String str2 = (String) this.target;
        // With no entries the method returns without adding anything, which still stops probeHost.
        HostKeyEntry[] entries = HostKeyEntry.lookupAll(HostKeyEntry.resolve(str2, 0, null));
        if (entries.length > 0) {
            HostKeyEntry entry = entries[0];
            // An entry whose status is not yet loaded is looked up again before its
            // hardwareAddress is read.
            if (!entry.statusLoaded) {
                HostKeyEntry.lookupAll(entry);
            }
            byte[] hardwareAddress = entry.hardwareAddress;
            MenuItem2 menuItem2;
            // With a hardware address the item gets a starred label, a URL with explicit port 445,
            // and the address plus a broadcast address as arguments; without one it gets a plain
            // label and the task key.
            if (hardwareAddress != null) {
                String label = "\u2726 " + entry.getName();
                String url = BuilderUtil.concat(str, str2, ":445");
                StringBuilder stringBuilder = new StringBuilder();
                // Each byte becomes two lowercase hex digits; masking with 0xf removes sign
                // extension, so byte -86 (0xAA) gives a and a, i.e. "aa".
                for (byte b : hardwareAddress) {
                    stringBuilder.append(Integer.toHexString(b >> 4 & 0xf));
                    stringBuilder.append(Integer.toHexString(b & 0xf));
                }
                // Hardware address and the subnet's broadcast address
                Object[] args = {stringBuilder.toString(), str2.substring(0, str2.lastIndexOf(".")).concat(".255")};
                menuItem2 = new MenuItem2(0, null, label, url, args);
            } else {
                String label = entry.getName();
                String url = str.concat(str2);
                Object[] args = {task.getKey()};
                menuItem2 = new MenuItem2(0, null, label, url, args);
            }
            ((PdfiumEngine) this.owner).addItem(task, menuItem2, -1);
        }
    }

    @Override
    public void disconnect() {
        // Closes the listening socket; a thread blocked in accept then fails, and its exception is
        // stored in session.
        ByteUtils2.closeServerSocket((ServerSocket) this.peer);
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case (byte) 0:
                ServerSocket serverSocket = (ServerSocket) this.peer;
                try {
                    // accept gives up after 10000 ms with a SocketTimeoutException, which is
                    // stored like any other IOException.
                    serverSocket.setSoTimeout(10000);
                    Socket accept = serverSocket.accept();
                    this.scheme = accept;
                    ViewUtils.prepareSocket(accept);
                } catch (IOException e) {
                    this.session = e;
                } finally {
                    // The server socket is closed after the first connection or failure, so only
                    // one connection is ever accepted.
                    ByteUtils2.closeServerSocket(serverSocket);
                }
                return;
            default:
                // The shared counter is raised before the probe and lowered after it; catching
                // Throwable ensures the decrement runs whatever probeHost throws.
                TaskSource.activeProbes.incrementAndGet();
                try {
                    probeHost((String) this.target);
                } catch (Throwable th) {
                }
                TaskSource.activeProbes.decrementAndGet();
                return;
        }
    }

    @Override
    public Socket getSocket() throws HttpStatusException2 {
        // Waits for the accept thread only if it has produced neither a socket nor an error; a
        // failed join is ignored and the checks below decide.
        if (((Socket) this.scheme) == null && ((IOException) this.session) == null) {
            try {
                ((Thread) this.target).join();
            } catch (Exception e) {
            }
        }
        if (((IOException) this.session) != null) {
            throw new HttpStatusException2("No connection!", (IOException) this.session);
        }
        Socket socket = (Socket) this.scheme;
        if (socket == null) {
            throw new HttpStatusException2("No socket!");
        }
        FtpClient client = (FtpClient) this.owner;
        // For secure data connections the plain socket is wrapped; if wrapping fails, the plain
        // socket is closed before the error is rethrown.
        if (client.secureData) {
            try {
                socket = client.wrapSocket(socket, socket.getInetAddress().getHostName(), socket.getPort());
            } catch (IOException e) {
                ByteUtils2.closeSocket(socket);
                throw new HttpStatusException2(e);
            }
        }
        return socket;
    }
}
