/*
 * Runs one client's FTP control conversation and its data channel. processCommand reads a request
 * line, sends the welcome reply on its first call, resolves the verb to an FtpCommand, requires a
 * passing key check for commands outside a fixed set, then runs the command and replies 500 if it
 * throws. The control sockets, line reader and writer live in the ControlSession held by
 * context.payload; startTls swaps the socket and clears reader and writer, so processCommand and
 * sendReply rebuild them on the new streams. openPassivePort binds a listener in serverConfig, and
 * openDataConnection accepts on it to fill dataSocket and the streams that sendBytes writes to.
 */
package libs;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Locale;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

public final class FtpSession {

    /**
     * Built once when the class loads, so the device name and version numbers are the ones present
     * then; it is a 220 reply ending in CRLF.
     */
    public static final java.lang.String WELCOME_MESSAGE="220 ---------- Welcome to " +
                AbiUtils.deviceName() + " - FenbeMex v" + PackageHelper.getCachedVersionName() + "-B" +
                PackageHelper.getCachedVersionCode() + " ----------\r\n";

    public final TaggedHolder context;
    public final DataConnection serverConfig;
    public final FtpRequest fileSystem;
    public final java.lang.String host;
    public final java.lang.String address;

    public FileInfo renameSource;
    /**
     * Set by processCommand after the first passing applyKeyRule; once true, no later command is
     * checked.
     */
    public boolean authenticated;
    public java.lang.String homeDir;
    public java.lang.String currentDir;
    public java.lang.String rootDir;
    /**
     * passiveAllowed and secureData are set only through setHome.
     */
    public boolean passiveAllowed;
    public boolean secureData;
    /**
     * Read by openPassivePort to choose between a TLS and a plain listener.
     */
    public boolean protectData;

    /** Set by TYPE I: files are sent as they are; unset (TYPE A) line ends become CRLF. */
    public boolean asciiMode;
    /**
     * True until the welcome reply goes out at the start of the first processCommand call.
     */
    public boolean firstRequest;
    public long lastMtime = -1;
    public long restartPos = -1;

    public Socket dataSocket;
    public InputStream dataInput;
    public OutputStream dataOutput;

    /**
     * Cleared at the start of each openDataConnection and set to the exception message when it
     * throws.
     */
    public java.lang.String lastError;

    /**
     * Read only when the reader or writer is created, so a change reaches the streams built after
     * it, such as after startTls.
     */
    public Charset charset = CharsetHolder.defaultCharset;

    public java.lang.String[] mlstFacts = {"Size","Modify","Type","Perm"};

    public java.lang.String hashAlgorithm = "MD5";

    /** The user name sent with USER, until the login ends. */
    public java.lang.String digest;

    /**
     * Home and current directory both start at the storage work directory; rootDir stays null
     * until setHome runs.
     */
    public FtpSession(java.lang.String host, java.lang.String address, TaggedHolder context, DataConnection serverConfig,
        FtpRequest fileSystem) {
        this.host = host;
        homeDir = StorageRegistry.getWorkDir();
        currentDir = homeDir;
        this.address = address;
        this.context = context;
        this.serverConfig = serverConfig;
        firstRequest = true;
        this.fileSystem = fileSystem;
    }

    /**
     * Matches by lower-cased prefix, so "pass secret" is logged as "PASS ********" and any line
     * starting with "user" logs only a placeholder; other lines pass through unchanged.
     */
    public static java.lang.String maskCommand(java.lang.String command) {
        java.lang.String cmdLower = StringHelper.concatStrings(command, "").toLowerCase(Locale.ROOT);
        if (cmdLower.startsWith("user")) command = "USER <username>";
        if (cmdLower.startsWith("pass")) command = "PASS ********";
        return command;
    }

    /**
     * Wraps the existing plain socket in server-mode TLS; the true argument makes closing the TLS
     * socket close the plain one too. The handshake runs before the swap, so a failing handshake
     * throws and leaves the plain socket, reader and writer in place.
     */
    public final void startTls() throws IOException {
        ControlSession connection = (ControlSession) context.payload;
        Socket socket = connection.plainSocket;
        java.lang.String host = socket.getInetAddress().getHostAddress();
        Socket tls = connection.sslContext.getSocketFactory().createSocket(socket, host, socket.getPort(), true);
        SSLSocket sslSocket = (SSLSocket) tls;
        sslSocket.setUseClientMode(false);
        FtpServer server = connection.server;
        SslUtils.configureSocket(sslSocket, host, server.requireTls, null);
        server.performTlsHandshake(tls);
        // socket becomes the TLS one. Clearing the cached reader and writer makes them be rebuilt
        // on the TLS streams, not the plain ones.
        connection.socket = tls;
        connection.reader = null;
        connection.writer = null;
    }

    /**
     * Returns true after every reply sent, a null line included; an exception escaping the body
     * gives true only for SocketTimeoutException and false for any other.
     */
    public final boolean processCommand() {
        FtpRequest fs = fileSystem;
        TaggedHolder holder = context;
        boolean handled;
        try {
            if (firstRequest) {
                java.lang.String welcomeMessage = WELCOME_MESSAGE;
                AppLog.infoTagged("SERVER", welcomeMessage);
                sendReply(welcomeMessage);
                firstRequest = false;
            }
            Charset charset = this.charset;
            ControlSession connection = (ControlSession) holder.payload;
            LineReader reader = connection.reader;
            // Reader is created lazily on socket and cached, so it follows a TLS switch.
            if (reader == null) {
                reader = new LineReader(new InputStreamReader(connection.socket.getInputStream(), charset), 8192);
                connection.reader = reader;
            }
            java.lang.String line = reader.nextLine();
            // touch runs after each read, before the line is checked for null.
            fs.touch();
            if (line == null) {
                sendReply("502 input null!\r\n");
                return true;
            } else {
                // strip leading replacement characters left by undecodable bytes
                while (line.startsWith("\uFFFD")) {
                    line = line.substring(1);
                }
                java.lang.String log = "Request > " + maskCommand(line);
                ByteArrays.log(log);
                // The verb is the first token of the line split on spaces, trimmed and
                // upper-cased, so "retr a.txt" gives "RETR".
                java.lang.String verb = StringUtils2.splitWithCachedPattern(line, 0, " ")[0].trim().toUpperCase(Locale.ROOT);
                if (verb.length() == 0) {
                    AppLog.debugFormat("FTPd", "No Verb", line);
                    sendReply("502 No command!\r\n");
                    handled = true;
                } else {
                    // A null command means the verb is not recognised; the 502 reply names the
                    // verb.
                    FtpCommand command = FtpCommand.createCommand(verb);
                    if (command == null) {
                        java.lang.String unknownLog = "Unknown Verb > " + verb;
                        ByteArrays.log(unknownLog);
                        sendReply("502 " + verb + " not supported!\r\n");
                        handled = true;
                    } else {
                        // The command receives this session, the verb and the full line before it
                        // runs.
                        command.session = this;
                        command.label = verb;
                        command.commandLine = line;
                        // these commands are allowed before login
                        if (!authenticated && !command.getClass().equals(SessionCommands.class)
                            && !command.getClass().equals(FeatureCommands.class) && !command.getClass()
                            .equals(InfoCommands.class) && !command.getClass().equals(OptionCommands.class)
                            && !command.getClass().equals(FtpCommandHandler2.class) &&
                            !command.getClass().equals(FtpCommand2.class) && !command.getClass()
                            .equals(FtpCommandHandler.class)) {
                            // Any other command needs holder.applyKeyRule to succeed first. Success sets
                            // authenticated so the check runs only once.
                            boolean okPassword = holder.applyKeyRule(this);
                            if (!okPassword) {
                                sendReply("530 login with user-pass\r\n");
                                return true;
                            }
                            authenticated = true;
                        }
                        // Any Throwable from the command becomes a 500 reply naming the verb, and
                        // the method still returns true.
                        try {
                            command.handleModifyTime(fs);
                            java.lang.String done = command.label + " Done";
                            ByteArrays.log(done);
                            return true;
                        } catch (Throwable e) {
                            ByteArrays.logError(StringUtils2.getErrorMessage(e));
                            java.lang.String label = command.label;
                            HashMap linkCache = FtpCommand.linkCache;
                            java.lang.String failed = label + " Failed";
                            ByteArrays.log(failed);
                            sendReply("500 " + failed + "\r\n");
                            return true;
                        }
                    }
                }
                return handled;
            }
        } catch (Throwable e) {
            return e instanceof SocketTimeoutException;
        }
    }

    /**
     * Returns the bound port, or 0 when binding fails; config.reset first drops any earlier
     * listener. With basePort 50000, ports 50000 to 50099 are tried in turn and then any free
     * port; a basePort of 0 or below goes straight to any free port.
     */
    public final int openPassivePort() {
        boolean secure = protectData;
        DataConnection config = serverConfig;
        boolean strictTls = config.strictTls;
        SSLContext sslContext = config.sslContext;
        int basePort = config.basePort;
        config.reset();
        int port = 0;
        try {
            ViewUtils.prepareThread();
            if (basePort > 0) {
                // try up to 100 consecutive ports starting at the configured one
                int attempt = 0;
                while (attempt < 100) {
                    int candidate = basePort + attempt;
                    try {
                        // The TLS listener comes from the config's SSLContext, in server mode,
                        // with no client certificate asked.
                        if (secure) {
                            SslUtils.configureServerSocket((SSLServerSocket) (config.serverSocket = sslContext.getServerSocketFactory().createServerSocket()), strictTls);
                            ((SSLServerSocket) config.serverSocket).setUseClientMode(false);
                            ((SSLServerSocket) config.serverSocket).setWantClientAuth(false);
                            ((SSLServerSocket) config.serverSocket).setNeedClientAuth(false);
                        } else {
                            config.serverSocket = new ServerSocket();
                        }
                        config.serverSocket.setReuseAddress(true);
                        // Backlog of 5; setReuseAddress before bind lets a recently closed port be
                        // bound again.
                        config.serverSocket.bind(new InetSocketAddress(candidate), 5);
                        return config.serverSocket.getLocalPort();
                    } catch (Throwable e) {
                        // A failed bind closes the half-built listener before the next port is
                        // tried.
                        ByteUtils2.closeServerSocket((ServerSocket) config.serverSocket);
                        attempt++;
                    }
                }
            }

            // fall back to any free port
            if (secure) {
                SslUtils.configureServerSocket((SSLServerSocket) (config.serverSocket = sslContext.getServerSocketFactory().createServerSocket()), strictTls);
                config.serverSocket.setReuseAddress(true);
                config.serverSocket.bind(new InetSocketAddress(0), 5);
            } else {
                ServerSocket socket = new ServerSocket();
                config.serverSocket = socket;
                socket.setReuseAddress(true);
                config.serverSocket.bind(new InetSocketAddress(0), 5);
            }
            port = config.serverSocket.getLocalPort();
        } catch (Throwable e) {
            ByteArrays.logError("PASV > " + StringUtils2.getErrorMessage(e));
            config.reset();
        }
        return port;
    }

    /**
     * Writes length bytes from offset to the data stream. Returns false when no data stream is
     * open or the write throws, and true for zero length without touching the file system.
     */
    public final boolean sendBytes(int offset, int length, byte[] data) {
        if (dataOutput == null) return false;
        if (length == 0) return true;
        try {
            fileSystem.touch();
            dataOutput.write(data, offset, length);
            return true;
        } catch (IOException e) {
            ByteArrays.logError("SEND > " + StringUtils2.getErrorMessage(e));
            return false;
        }
    }

    /** Logs the user in with the given root, home folder and rights (see setHome). */
    public final void applyUser(java.lang.String rootPath, java.lang.String homePath, boolean secure, boolean passive) {
        setHome(rootPath, homePath, secure, passive);
    }

    public final void configure(java.lang.String rootPath, java.lang.String homePath, boolean secure, boolean passive) {
        setHome(rootPath, homePath, secure, passive);
    }

    /**
     * currentDir is reset to the new home, so each setHome also moves the user back home.
     */
    public final void setHome(java.lang.String rootPath, java.lang.String homePath, boolean secure, boolean passive) {
        rootDir = rootPath;
        secureData = secure;
        passiveAllowed = passive;
        homeDir = homePath;
        currentDir = homeDir;
        AppLog.debugTagged("FTPd", "HOME > " + homeDir);
    }

    /**
     * Returns true on failure and false once both data streams are open. When the control socket
     * is TLS its session is passed to acceptDataSocket, otherwise null; a null socket returns true
     * and leaves lastError null.
     */
    public final boolean openDataConnection() {
        lastError = null;
        try {
            DataConnection dataConn = this.serverConfig;
            Socket controlSocket = ((ControlSession) context.payload).socket;
            boolean isSsl = controlSocket instanceof SSLSocket;
            Socket dataSocket = dataConn.acceptDataSocket(isSsl ? ((SSLSocket) controlSocket).getSession() : null);
            this.dataSocket = dataSocket;
            if (dataSocket == null) return true;
            dataInput = dataSocket.getInputStream();
            dataOutput = this.dataSocket.getOutputStream();
            return false;
        } catch (Throwable e) {
            lastError = e.getMessage();
            ByteArrays.logError("OUT > " + StringUtils2.getErrorMessage(e));
            // The field may already hold the new socket, so it is closed and cleared here.
            ByteUtils2.closeSocket(dataSocket);
            dataSocket = null;
            return true;
        }
    }

    /**
     * reply must carry its own CRLF. The writer is created lazily and cached. A write failure
     * closes both control sockets, ending the session.
     */
    public final void sendReply(java.lang.String reply) {
        TaggedHolder holder = context;
        try {
            Charset charset = this.charset;
            ControlSession connection = (ControlSession) holder.payload;
            BufferedWriter bufferedWriter = connection.writer;
            BufferedWriter writer;
            if (bufferedWriter == null) {
                // The new writer uses the charset in effect at this moment.
                writer = new BufferedWriter(new OutputStreamWriter(connection.socket.getOutputStream(), charset));
                bufferedWriter = writer;
                connection.writer = writer;
            }
            writer = bufferedWriter;
            bufferedWriter.write(reply);
            // Flushing after each reply sends it to the client at once instead of leaving it in
            // the buffer.
            writer.flush();
        } catch (Throwable err) {
            ByteArrays.logError("SOCKET > " + StringUtils2.getErrorMessage(err));
            ControlSession connection = (ControlSession) holder.payload;
            ByteUtils2.closeSocket(connection.socket);
            ByteUtils2.closeSocket(connection.plainSocket);
        }
    }
}
