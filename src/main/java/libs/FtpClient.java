package libs;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * FTP client over plain sockets (RFC 959), with explicit (AUTH TLS) or implicit TLS, passive
 * (PASV) or active (PORT) data connections, MLSD or LIST listings and MFMT for modification times.
 * Commands on the control connection are serialised by {@link #lock}.
 */
public final class FtpClient {

    /** Timeouts of the control and data connections, in seconds. */
    public static final class Timeouts {
        /** Time allowed to open a connection. */
        public int connectTimeout = 60;
        /** Time allowed to wait for a reply on the control connection. */
        public int readTimeout = 30;
        /** Time allowed to wait for data on a data connection. */
        public int dataTimeout = 60;
        /** Which timeouts apply: 1 connect, 2 read, 4 data; an unset bit means no limit. */
        public int flags = 7;
    }

    /** Timeouts set by the caller before {@link #connect}. */
    public final Timeouts timeouts = new Timeouts();
    /** Socket settings of the control connection: connect and read timeouts in seconds, linger. */
    public final SampleInfo settings = new SampleInfo();
    /** Held while a command and its reply are exchanged. */
    public final ReentrantLock lock = new ReentrantLock();

    /** True for AUTH TLS on a plain connection, false for implicit TLS, when {@link #secure}. */
    public AtomicBoolean explicitTls;
    /** Whether the control connection uses TLS. */
    public boolean secure;
    /** Whether data connections use TLS (after PROT P). */
    public boolean secureData;
    /** Accept any server certificate. */
    public boolean trustAll;
    /** Resume the control connection's TLS session on data connections. */
    public boolean reuseSession = true;
    /** List hidden files with "LIST -a". */
    public boolean showHidden;
    /** List names only (NLST). */
    public boolean listNames;
    /** Taken by a file system operation. */
    public boolean busy;
    /** The control connection is open. */
    public boolean connected;
    /** The login succeeded. */
    public boolean loggedIn;
    /** The server announced REST STREAM. */
    public boolean restSupported;
    /** Passive (PASV) data connections rather than active (PORT) ones. */
    public boolean passive = true;
    /** Do not ask the server for its system type. */
    public boolean skipSystem;
    /** A download stream is open. */
    public boolean transferring;
    /** 0 automatic, 1 ASCII, 2 binary. */
    public int transferMode;
    /** The TYPE last sent: 0 none yet, 1 ASCII, 2 binary. */
    public int currentType;
    /** Server host and port of the control connection. */
    public String host;
    public int port;
    /** Address of the last passive data endpoint, or null and -1. */
    public String passiveHost;
    public int passivePort = -1;
    /** The server's answer to SYST. */
    public String systemType;
    /** The control connection's socket. */
    public Socket controlSocket;
    /** Stream of an upload in progress, or null. */
    public OutputStream dataOutput;
    /** Stream of a download in progress, or null. */
    public InputStream currentInputStream;

    private String encoding = "UTF-8";
    private BufferedReader reader;
    private Writer writer;
    private SSLSocketFactory sslFactory;
    private boolean allowTls13;
    private boolean mlsdSupported;

    public FtpClient() {
        super();
    }

    /**
     * Sets the transfer type used for files: 0 automatic, 1 ASCII, 2 binary.
     */
    public final void setTransferMode(int mode) {
        this.transferMode = mode;
    }

    /**
     * Sets the character set of commands, replies and listings.
     */
    public final void setEncoding(String charset) {
        if (StringUtils2.isEmpty(charset)) {
            return;
        }
        this.lock.lock();
        try {
            this.encoding = charset;
            if (this.controlSocket != null) {
                this.openStreams();
            }
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Connects to host:port, reads the welcome and sets up TLS when {@link #secure}. A port below 0
     * means 990 for implicit TLS and 21 otherwise.
     *
     * @return the lines of the welcome message.
     */
    public final String[] connect(String host, int port, boolean allowTls13, KeyCredentials key) {
        this.lock.lock();
        try {
            this.disconnect(false);
            boolean explicit = this.explicitTls != null && this.explicitTls.get();
            boolean implicit = this.secure && !explicit;
            this.host = host;
            this.port = port > 0 ? port : (implicit ? 990 : 21);
            this.allowTls13 = allowTls13;
            this.currentType = 0;
            this.secureData = false;
            Timeouts t = this.timeouts;
            this.settings.horizontal = (t.flags & 1) != 0 ? t.connectTimeout : 0;
            this.settings.pixels = (t.flags & 2) != 0 ? t.readTimeout : 0;
            this.settings.vertical = (t.flags & 4) != 0 ? t.dataTimeout : 0;
            this.sslFactory = this.secure ? this.createSslFactory(key) : null;

            Socket s = new Socket();
            // Held as the control socket from the start, so a failed connect closes it below.
            this.controlSocket = s;
            s.setTcpNoDelay(true);
            s.setSoTimeout(this.settings.pixels * 1000);
            s.connect(new InetSocketAddress(this.host, this.port), this.settings.horizontal * 1000);
            if (implicit) {
                s = this.wrapSocket(s, this.host, this.port);
                ((SSLSocket) s).startHandshake();
            }
            this.controlSocket = s;
            this.openStreams();
            FtpReply welcome = this.readReply();
            check(welcome);
            if (explicit) {
                this.send("AUTH TLS");
                expect(this.readReply(), 234);
                SSLSocket tls = (SSLSocket) this.wrapSocket(s, this.host, this.port);
                tls.startHandshake();
                this.controlSocket = tls;
                this.openStreams();
            }
            // Unless every certificate is trusted, it must be issued for the host connected to.
            if (this.controlSocket instanceof SSLSocket && !this.trustAll
                    && !HostnameVerifiers.DEFAULT.verify(this.host, ((SSLSocket) this.controlSocket).getSession())) {
                throw new SSLPeerUnverifiedException("Certificate is not for " + this.host);
            }
            if (this.secure) {
                this.send("PBSZ 0");
                this.readReply();
                this.send("PROT P");
                this.secureData = this.readReply().isSuccess();
            }
            this.connected = true;
            this.readFeatures();
            return welcome.messages;
        } catch (Throwable t) {
            this.closeSocket();
            throw sneakyThrow(t);
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Logs in with USER, PASS and, when the server asks for it, ACCT.
     */
    public final void login(String user, String password, String account) {
        this.lock.lock();
        try {
            this.prepare();
            this.send("USER " + user);
            FtpReply reply = this.readReply();
            if (reply.code == 331) {
                this.send("PASS " + (password == null ? "" : password));
                reply = this.readReply();
            }
            if (reply.code == 332) {
                if (account == null) {
                    throw new MultiLineException(reply);
                }
                this.send("ACCT " + account);
                reply = this.readReply();
            }
            check(reply);
            this.loggedIn = true;
            this.currentType = 0;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Closes the control connection, first sending QUIT when quit is true.
     */
    public final void disconnect(boolean quit) {
        this.lock.lock();
        try {
            if (quit && this.connected && this.controlSocket != null) {
                try {
                    this.send("QUIT");
                    this.readReply();
                } catch (Throwable ignored) {
                }
            }
            this.closeSocket();
        } finally {
            this.lock.unlock();
        }
    }

    /** Same as {@link #disconnect(boolean)}. */
    public final void finish(boolean quit) {
        this.disconnect(quit);
    }

    /** Sends QUIT and closes the control connection. */
    public final void close() {
        this.disconnect(true);
    }

    /**
     * Gets the connection ready for a new command: an open download or upload is closed first so
     * its final reply is read. Fails when the control connection is closed.
     */
    public final void prepare() {
        InputStream in = this.currentInputStream;
        if (in != null) {
            IoUtils.closeStream(in);
            this.currentInputStream = null;
        }
        OutputStream out = this.dataOutput;
        if (out != null) {
            this.dataOutput = null;
            try {
                out.close();
                this.completeTransfer();
            } catch (Throwable ignored) {
            }
        }
        if (this.controlSocket == null || this.writer == null) {
            throw sneakyThrow(new IOException("Not connected"));
        }
    }

    /**
     * Writes one command line to the control connection.
     */
    public final void send(String command) {
        try {
            Writer w = this.writer;
            if (w == null) {
                throw new IOException("Not connected");
            }
            w.write(command);
            w.write("\r\n");
            w.flush();
        } catch (Throwable t) {
            this.connected = false;
            throw sneakyThrow(t);
        }
    }

    /**
     * Reads one reply, single or multi-line ("123-" up to "123 "). The code prefix is taken off
     * each line.
     */
    public final FtpReply readReply() {
        try {
            String line = this.readLine();
            if (line.length() < 3) {
                throw new IOException("Bad reply: " + line);
            }
            int code = Integer.parseInt(line.substring(0, 3));
            ArrayList<String> lines = new ArrayList<>();
            lines.add(line.length() > 4 ? line.substring(4) : "");
            if (line.length() > 3 && line.charAt(3) == '-') {
                String end = line.substring(0, 3) + " ";
                while (true) {
                    line = this.readLine();
                    if (line.startsWith(end)) {
                        lines.add(line.substring(4));
                        break;
                    }
                    if (line.length() > 3 && line.startsWith(end.substring(0, 3)) && line.charAt(3) == '-') {
                        line = line.substring(4);
                    }
                    lines.add(line);
                }
            }
            if (code == 421) {
                this.connected = false;
            }
            return new FtpReply(code, lines.toArray(new String[0]));
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Sends a command and returns its reply, whatever its code.
     */
    public final FtpReply sendCommand(String command) {
        this.lock.lock();
        try {
            this.prepare();
            this.send(command);
            return this.readReply();
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Fails with the reply as a {@link MultiLineException} unless it is a 2xx reply.
     */
    public static void check(FtpReply reply) {
        if (!reply.isSuccess()) {
            throw sneakyThrow(new MultiLineException(reply));
        }
    }

    /**
     * Fails with the reply as a {@link MultiLineException} unless its code is one of codes.
     */
    public static void expect(FtpReply reply, int... codes) {
        for (int code : codes) {
            if (reply.code == code) {
                return;
            }
        }
        throw sneakyThrow(new MultiLineException(reply));
    }

    /**
     * Asks the server for its system type (SYST).
     */
    public final String system() {
        FtpReply reply = this.sendCommand("SYST");
        check(reply);
        this.systemType = reply.joinLines();
        return this.systemType;
    }

    /**
     * Returns the server's working directory (PWD), with doubled quotes undone.
     */
    public final String currentDirectory() {
        FtpReply reply = this.sendCommand("PWD");
        check(reply);
        String text = reply.messages.length > 0 ? reply.messages[0] : "";
        int start = text.indexOf('"');
        if (start < 0) {
            return text.trim();
        }
        StringBuilder sb = new StringBuilder();
        for (int i = start + 1; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '"') {
                if (i + 1 < text.length() && text.charAt(i + 1) == '"') {
                    sb.append('"');
                    i++;
                } else {
                    break;
                }
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Changes the working directory (CWD). A refusal names the command, which the file system
     * reads as a missing path.
     */
    public final void changeDirectory(String path) {
        FtpReply reply = this.sendCommand("CWD " + path);
        if (!reply.isSuccess()) {
            throw sneakyThrow(new MultiLineException(reply.code, "CWD " + path + ": " + reply.joinLines()));
        }
    }

    /**
     * Creates a directory (MKD).
     */
    public final void makeDirectory(String path) {
        check(this.sendCommand("MKD " + path));
    }

    /**
     * Renames or moves from to to (RNFR, RNTO).
     */
    public final void rename(String from, String to) {
        this.lock.lock();
        try {
            this.prepare();
            this.send("RNFR " + from);
            expect(this.readReply(), 350);
            this.send("RNTO " + to);
            check(this.readReply());
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Sets a file's modification time with MFMT; time is "yyyyMMddHHmmss" in UTC.
     *
     * @return whether the server accepted it.
     */
    public final boolean setModificationTime(String path, String time) {
        return this.sendCommand("MFMT " + time + " " + path).isSuccess();
    }

    /**
     * Lists a directory: MLSD when the server announced it, otherwise NLST when only names are
     * wanted, otherwise LIST (with -a for hidden files).
     */
    public final FtpEntry[] list(String path) {
        this.lock.lock();
        try {
            this.prepare();
            String command;
            if (this.mlsdSupported) {
                command = "MLSD";
            } else if (this.listNames) {
                command = "NLST";
            } else {
                command = this.showHidden ? "LIST -a" : "LIST";
            }
            if (!StringUtils2.isEmpty(path)) {
                command = command + " " + path;
            }
            SocketHolder holder = this.openDataConnection();
            ArrayList<String> lines = new ArrayList<>();
            try {
                this.send(command);
                // The reply comes first, so a refusal is read instead of waiting for the data
                // connection.
                expect(this.readReply(), 150, 125);
                Socket socket = holder.getSocket();
                holder.disconnect();
                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), this.encoding));
                    String line;
                    while ((line = in.readLine()) != null) {
                        if (!line.isEmpty()) {
                            lines.add(line);
                        }
                    }
                } finally {
                    ByteUtils2.closeSocket(socket);
                }
            } finally {
                holder.disconnect();
            }
            check(this.readReply());

            ArrayList<FtpEntry> entries = new ArrayList<>();
            for (String line : lines) {
                FtpEntry e;
                if (this.mlsdSupported) {
                    e = parseFacts(line);
                } else if (this.listNames) {
                    e = new FtpEntry();
                    e.name = StringUtils2.nameOf(line, false, false);
                } else {
                    e = parseListLine(line);
                }
                if (e != null && !StringUtils2.isEmpty(e.name)) {
                    e.hidden = e.name.startsWith(".");
                    entries.add(e);
                }
            }
            return entries.toArray(new FtpEntry[0]);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Opens a download of path from offset (TYPE, REST, RETR). Closing the stream reads the
     * transfer's final reply.
     *
     * @param size the file's size, which bounds the stream's available().
     */
    public final InputStream retrieve(String path, long size, long offset) {
        this.lock.lock();
        try {
            this.prepare();
            this.applyType(path);
            SocketHolder holder = this.openDataConnection();
            Socket socket = null;
            try {
                if (offset > 0L) {
                    this.send("REST " + offset);
                    expect(this.readReply(), 350);
                }
                this.send("RETR " + path);
                expect(this.readReply(), 150, 125);
                socket = holder.getSocket();
                holder.disconnect();
            } catch (Throwable t) {
                holder.disconnect();
                if (socket != null) {
                    ByteUtils2.closeSocket(socket);
                }
                throw t;
            }
            this.transferring = true;
            CountingSocketInputStream in = new CountingSocketInputStream(socket, socket.getInputStream(), Math.max(0L, size - Math.max(0L, offset)), new FtpClientHolder(this));
            this.currentInputStream = in;
            return in;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Prepares a data connection: in passive mode PASV is sent and the server's endpoint is
     * connected to; in active mode a local port is opened and announced with PORT. The returned
     * holder gives the data socket once the transfer command has been sent.
     */
    public final SocketHolder openDataConnection() {
        try {
            int timeout = this.settings.vertical * 1000;
            if (this.passive) {
                this.send("PASV");
                FtpReply reply = this.readReply();
                expect(reply, 227);
                String text = reply.joinLines();
                int open = text.indexOf('(');
                int close = text.indexOf(')', open + 1);
                String numbers = open >= 0 && close > open ? text.substring(open + 1, close) : text.replaceAll("^[^0-9]*", "");
                String[] parts = numbers.split(",");
                if (parts.length < 6) {
                    throw new IOException("Bad PASV reply: " + text);
                }
                String address = parts[0].trim() + "." + parts[1].trim() + "." + parts[2].trim() + "." + parts[3].trim();
                int dataPort = Integer.parseInt(parts[4].trim()) * 256 + Integer.parseInt(parts[5].trim());
                // a private or unset address from a server behind NAT is replaced by the control host
                InetAddress given = InetAddress.getByName(address);
                InetAddress control = this.controlSocket.getInetAddress();
                if (given.isAnyLocalAddress() || (given.isSiteLocalAddress() && !control.isSiteLocalAddress())) {
                    address = control.getHostAddress();
                }
                this.passiveHost = address;
                this.passivePort = dataPort;
                Socket s = new Socket();
                s.setTcpNoDelay(true);
                s.setSoTimeout(timeout);
                try {
                    s.connect(new InetSocketAddress(address, dataPort), this.settings.horizontal * 1000);
                } catch (Throwable t) {
                    ByteUtils2.closeSocket(s);
                    throw t;
                }
                return new DataConnection(this, s, null);
            }
            ServerSocket server = new ServerSocket();
            server.bind(new InetSocketAddress(this.controlSocket.getLocalAddress(), 0));
            server.setSoTimeout(timeout > 0 ? timeout : 60000);
            try {
                byte[] a = this.controlSocket.getLocalAddress().getAddress();
                int p = server.getLocalPort();
                this.send("PORT " + (a[0] & 255) + "," + (a[1] & 255) + "," + (a[2] & 255) + "," + (a[3] & 255) + "," + (p >> 8) + "," + (p & 255));
                check(this.readReply());
            } catch (Throwable t) {
                ByteUtils2.closeServerSocket(server);
                throw t;
            }
            return new DataConnection(this, null, server);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Reads the final reply of a transfer whose data connection has been closed.
     */
    public final void completeTransfer() throws IOException, FtpException {
        this.lock.lock();
        try {
            FtpReply reply;
            try {
                reply = this.readReply();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw e instanceof IOException ? (IOException) e : new IOException(e);
            }
            if (!reply.isSuccess()) {
                throw new FtpException(reply.code, reply.joinLines());
            }
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Layers TLS over socket for host:port. Data connections pass the control connection's
     * host and port when {@link #reuseSession} is set, so the TLS session is resumed.
     */
    public final Socket wrapSocket(Socket socket, String host, int port) throws IOException {
        if (this.sslFactory == null) {
            this.sslFactory = this.createSslFactory(null);
        }
        SSLSocket tls = (SSLSocket) this.sslFactory.createSocket(socket, host, port, true);
        tls.setUseClientMode(true);
        if (!this.allowTls13) {
            ArrayList<String> protocols = new ArrayList<>();
            for (String p : tls.getEnabledProtocols()) {
                if (!"TLSv1.3".equals(p)) {
                    protocols.add(p);
                }
            }
            if (!protocols.isEmpty()) {
                tls.setEnabledProtocols(protocols.toArray(new String[0]));
            }
        }
        return tls;
    }

    /** Sends TYPE A or TYPE I for path as {@link #transferMode} asks, when it changed. */
    private void applyType(String path) {
        int type = this.transferMode;
        if (type == 0) {
            type = MimeTypeRegistry.isText(StringUtils2.extension(path)) ? 1 : 2;
        }
        if (type != this.currentType) {
            this.send(type == 1 ? "TYPE A" : "TYPE I");
            check(this.readReply());
            this.currentType = type;
        }
    }

    /** Asks FEAT for MLSD, REST STREAM and UTF8; turns UTF-8 on when offered. */
    private void readFeatures() {
        this.mlsdSupported = false;
        this.restSupported = false;
        this.send("FEAT");
        FtpReply reply = this.readReply();
        if (!reply.isSuccess()) {
            return;
        }
        boolean utf8 = false;
        for (String line : reply.messages) {
            String f = line.trim().toUpperCase(Locale.ROOT);
            if (f.startsWith("MLST") || f.startsWith("MLSD")) {
                this.mlsdSupported = true;
            } else if (f.startsWith("REST STREAM")) {
                this.restSupported = true;
            } else if (f.equals("UTF8")) {
                utf8 = true;
            }
        }
        if (utf8 && "UTF-8".equalsIgnoreCase(this.encoding)) {
            this.send("OPTS UTF8 ON");
            this.readReply();
        }
    }

    private String readLine() throws IOException {
        BufferedReader r = this.reader;
        String line = r == null ? null : r.readLine();
        if (line == null) {
            this.connected = false;
            throw new IOException("Connection closed by server");
        }
        return line;
    }

    private void openStreams() {
        try {
            this.reader = new BufferedReader(new InputStreamReader(this.controlSocket.getInputStream(), this.encoding));
            this.writer = new OutputStreamWriter(this.controlSocket.getOutputStream(), this.encoding);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private void closeSocket() {
        Socket s = this.controlSocket;
        this.controlSocket = null;
        this.reader = null;
        this.writer = null;
        this.connected = false;
        this.loggedIn = false;
        if (s != null) {
            ByteUtils2.closeSocket(s);
        }
    }

    /** Builds the TLS socket factory: client key from key, and any certificate when trustAll. */
    private SSLSocketFactory createSslFactory(KeyCredentials key) {
        try {
            KeyManager[] keyManagers = null;
            if (key != null && !StringUtils2.isEmpty(key.first)) {
                char[] pass = key.second == null ? new char[0] : key.second.toCharArray();
                KeyStore store = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(key.first)) {
                    store.load(in, pass);
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(store, pass);
                keyManagers = kmf.getKeyManagers();
            }
            TrustManager[] trustManagers;
            if (this.trustAll) {
                trustManagers = new TrustManager[]{new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] chain, String authType) {
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] chain, String authType) {
                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[0];
                    }
                }};
            } else {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init((KeyStore) null);
                trustManagers = tmf.getTrustManagers();
            }
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers, trustManagers, null);
            return context.getSocketFactory();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Parses an MLSD line: "fact=value;fact=value; name".
     */
    private static FtpEntry parseFacts(String line) {
        int space = line.indexOf(' ');
        if (space < 0) {
            return null;
        }
        FtpEntry e = new FtpEntry();
        e.name = line.substring(space + 1);
        for (String fact : line.substring(0, space).split(";")) {
            int eq = fact.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String k = fact.substring(0, eq).toLowerCase(Locale.ROOT);
            String v = fact.substring(eq + 1);
            switch (k) {
                case "type":
                    String t = v.toLowerCase(Locale.ROOT);
                    if (t.equals("dir") || t.equals("cdir") || t.equals("pdir")) {
                        e.type = 1;
                    } else if (t.startsWith("os.unix=symlink") || t.startsWith("os.unix=slink")) {
                        e.type = 2;
                    }
                    if (t.equals("cdir")) {
                        e.name = ".";
                    } else if (t.equals("pdir")) {
                        e.name = "..";
                    }
                    break;
                case "size":
                    try {
                        e.size = Long.parseLong(v.trim());
                    } catch (NumberFormatException ignored) {
                    }
                    break;
                case "modify":
                    e.timestamp = parseFactTime(v);
                    break;
                case "unix.mode":
                    try {
                        int mode = Integer.parseInt(v.trim(), 8);
                        for (int i = 0; i < 3; i++) {
                            int bits = (mode >> (6 - 3 * i)) & 7;
                            e.perms[i] = ((bits & 4) != 0 ? 1 : 0) | ((bits & 2) != 0 ? 2 : 0) | ((bits & 1) != 0 ? 4 : 0);
                        }
                    } catch (NumberFormatException ignored) {
                    }
                    break;
                case "unix.owner":
                case "unix.ownername":
                    e.owner = v;
                    break;
                case "unix.group":
                case "unix.groupname":
                    e.group = v;
                    break;
                default:
                    break;
            }
        }
        return e;
    }

    /** Parses an MLSD time "yyyyMMddHHmmss[.sss]" in UTC. */
    private static Calendar parseFactTime(String v) {
        try {
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            c.clear();
            c.set(Integer.parseInt(v.substring(0, 4)), Integer.parseInt(v.substring(4, 6)) - 1, Integer.parseInt(v.substring(6, 8)),
                    Integer.parseInt(v.substring(8, 10)), Integer.parseInt(v.substring(10, 12)), Integer.parseInt(v.substring(12, 14)));
            return c;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static final String[] MONTHS = {"jan", "feb", "mar", "apr", "may", "jun", "jul", "aug", "sep", "oct", "nov", "dec"};

    /**
     * Parses a Unix "ls -l" style LIST line:
     * "drwxr-xr-x 2 owner group 4096 Jan  1 12:00 name" (group may be missing), with " -> target"
     * after a link's name.
     */
    private static FtpEntry parseListLine(String line) {
        char kind = line.charAt(0);
        if ("-dlbcps".indexOf(kind) < 0 || line.startsWith("total ")) {
            return null;
        }
        ArrayList<String> tokens = new ArrayList<>();
        ArrayList<Integer> starts = new ArrayList<>();
        int i = 0;
        int n = line.length();
        while (i < n && tokens.size() < 9) {
            while (i < n && line.charAt(i) == ' ') {
                i++;
            }
            int s = i;
            while (i < n && line.charAt(i) != ' ') {
                i++;
            }
            if (s < i) {
                tokens.add(line.substring(s, i));
                starts.add(s);
            }
        }
        int month = -1;
        for (int k = 3; k + 2 < tokens.size(); k++) {
            String m = tokens.get(k).toLowerCase(Locale.ROOT);
            if (m.length() >= 3 && indexOfMonth(m.substring(0, 3)) >= 0 && tokens.get(k - 1).matches("\\d+")) {
                month = k;
                break;
            }
        }
        if (month < 0 || month + 3 > starts.size()) {
            return null;
        }
        FtpEntry e = new FtpEntry();
        e.type = kind == 'd' ? 1 : (kind == 'l' ? 2 : 0);
        String perm = tokens.get(0);
        e.permString = perm;
        for (int g = 0; g < 3; g++) {
            int b = 1 + 3 * g;
            if (perm.length() >= b + 3) {
                e.perms[g] = (perm.charAt(b) == 'r' ? 1 : 0) | (perm.charAt(b + 1) == 'w' ? 2 : 0)
                        | ("xst".indexOf(perm.charAt(b + 2)) >= 0 ? 4 : 0);
            }
        }
        e.owner = tokens.get(2);
        e.group = month - 1 > 3 ? tokens.get(3) : null;
        e.size = Long.parseLong(tokens.get(month - 1));

        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int mon = indexOfMonth(tokens.get(month).substring(0, 3).toLowerCase(Locale.ROOT));
        String last = tokens.get(month + 2);
        try {
            int day = Integer.parseInt(tokens.get(month + 1));
            c.clear();
            int colon = last.indexOf(':');
            if (colon > 0) {
                c.set(year, mon, day, Integer.parseInt(last.substring(0, colon)), Integer.parseInt(last.substring(colon + 1)));
                // a time without a year is within the last six months
                if (c.getTimeInMillis() > System.currentTimeMillis() + 24L * 3600L * 1000L) {
                    c.add(Calendar.YEAR, -1);
                }
            } else {
                c.set(Integer.parseInt(last), mon, day);
            }
            e.timestamp = c;
        } catch (NumberFormatException ignored) {
        }

        // the name starts after the time or year, one separating space
        int nameStart = starts.get(month + 2) + last.length() + 1;
        String name = nameStart < n ? line.substring(nameStart) : "";
        if (e.type == 2) {
            int arrow = name.indexOf(" -> ");
            if (arrow >= 0) {
                e.linkTarget = name.substring(arrow + 4);
                name = name.substring(0, arrow);
            }
        }
        e.name = name;
        return e;
    }

    private static int indexOfMonth(String m) {
        for (int k = 0; k < MONTHS.length; k++) {
            if (MONTHS[k].equals(m)) {
                return k;
            }
        }
        return -1;
    }

    /**
     * Data connection of one transfer: an already connected passive socket, or a listening socket
     * that accepts the server's active connection. TLS is layered on when data is protected.
     */
    private static final class DataConnection implements SocketHolder {
        private final FtpClient client;
        private Socket socket;
        private final ServerSocket server;

        DataConnection(FtpClient client, Socket socket, ServerSocket server) {
            this.client = client;
            this.socket = socket;
            this.server = server;
        }

        @Override
        public Socket getSocket() throws HttpStatusException2 {
            try {
                Socket s = this.socket;
                if (s == null) {
                    s = this.server.accept();
                    s.setSoTimeout(this.client.settings.vertical * 1000);
                }
                this.socket = null;
                if (this.client.secureData) {
                    FtpClient c = this.client;
                    try {
                        s = c.reuseSession ? c.wrapSocket(s, c.host, c.port) : c.wrapSocket(s, s.getInetAddress().getHostAddress(), s.getPort());
                    } catch (IOException e) {
                        ByteUtils2.closeSocket(s);
                        throw e;
                    }
                }
                return s;
            } catch (IOException e) {
                throw new HttpStatusException2("No data connection!", e);
            } finally {
                if (this.server != null) {
                    ByteUtils2.closeServerSocket(this.server);
                }
            }
        }

        @Override
        public void disconnect() {
            if (this.server != null) {
                ByteUtils2.closeServerSocket(this.server);
            }
            if (this.socket != null) {
                ByteUtils2.closeSocket(this.socket);
                this.socket = null;
            }
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
