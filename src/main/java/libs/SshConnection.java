/*
 * Provides an SFTP- and SCP-backed remote file system over SSH, optionally reached through a
 * second hop named by a "jump_server" setting. ensureConnected builds and authenticates the
 * sessions from the stored server settings, and every file operation then borrows a channel via
 * openChannel or openShell and gives it back through releaseChannel or an explicit semaphore
 * release. Failures go through handleError, which drops the sessions when the link is gone so that
 * the operation can retry and reconnect. jumpSession is always the session that channels open on.
 * Most public operations first check for the main thread and, if on it, hand themselves to a
 * NetTask and wait on its future.
 */
package libs;

import android.net.Uri;
import android.text.InputType;

import com.fenbemex.AppImpl;
import com.fenbemex.ProgressListener;

import com.fenbemex.activities.BaseActivity;
import exceptions.LoginIncorrectException;
import exceptions.NoConnectionException;
import exceptions.NotExistsException;
import exceptions.RemotePathException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public final class SshConnection extends NetFileSystem {

    /**
     * When a jump server is configured, this is the first-hop session to the stored host, and
     * jumpSession is tunnelled through it. Without a jump server, ensureConnected moves the
     * connected session into jumpSession and sets this to null.
     */
    public SshSession mainSession;

    /**
     * The session that every SFTP channel, shell and exec opens on, whether or not a jump server
     * is used. Setting it to null makes the next ensureConnected rebuild the connection, because
     * ensureConnected treats a null, disconnected or unauthenticated jumpSession as a reason to
     * reconnect.
     */
    public SshSession jumpSession;

    /**
     * Starting chunk size for copies and buffered streams. Each reconnect recomputes it from the
     * server's maximum packet size, bounded by 0x4000 and maxPacketSize.
     */
    public int bufferSize = 32 * 1024;

    /**
     * Connect timeout given to both sessions. A positive "connect_timeout" setting replaces it,
     * and values under 1000 are read as seconds.
     */
    public int timeoutMs = 30 * 1000;

    /**
     * Chooses SCP over SFTP for fresh uploads and for reads. ensureConnected overwrites it from
     * the "scp" setting whenever stored settings exist.
     */
    public boolean useScp;

    /**
     * Name of the charset applied to the active session after connect. If Charsets2 cannot resolve
     * the name, SshCharsets.DEFAULT is used.
     */
    public String encodingName = SshCharsets.DEFAULT.name();

    /**
     * Host-key verifier added to both sessions. It is loaded only while null, so it is kept across
     * reconnects of the same connection.
     */
    public OpenSSHKnownHosts knownHosts;

    /**
     * Window count passed to each RemoteInputStream; tuneBuffers sets it to 64, 128 or 256 before
     * every connect.
     */
    public short readWindow = 0x40;

    /**
     * Window count passed to each QueuedOutputStream; tuneBuffers sets it together with
     * readWindow.
     */
    public short writeWindow = 0x40;

    /**
     * Upper bound used when bufferSize is derived from the server's packet size; tuneBuffers sets
     * it before each connect.
     */
    public int maxPacketSize = 0x40000;

    /**
     * Assigned to each session's transport window size right after connecting; tuneBuffers sets it
     * to 2, 4 or 16 MiB.
     */
    public int bufferLimit = 0x200000;

    /**
     * Password from an accepted prompt or from setPassword. ensureConnected uses it when the
     * stored password decrypts to an empty value.
     */
    public String savedPassword;

    /**
     * Known-hosts file in use, either resolved from "known_hosts_path" or a per-host file created
     * by loadKnownHosts. It is not reset between loads, so a value found once stays.
     */
    public FileInfo knownHostsFile;

    /**
     * True only when loadKnownHosts created or found the per-host keys file itself, rather than
     * taking a configured path.
     */
    public boolean ownsHostsFile;

    public final boolean strictMode;

    public final String url;

    /**
     * Limits concurrent SFTP channels and shells to 19. openChannel and openShell take one permit
     * each, and the holder must hand it back exactly once.
     */
    public final Semaphore channelSemaphore = new Semaphore(19);

    /**
     * Only stores the arguments; no network work happens until the first ensureConnected.
     */
    public SshConnection(String url, boolean useScp, boolean strictMode) {
        this.useScp = useScp;
        this.strictMode = strictMode;
        this.url = url;
    }

    /**
     * Authenticates one session. A private key is tried first. If the key fails and no passphrase
     * was supplied, an error that looks like a decryption problem leads to a password prompt that
     * is used to decrypt the key. Otherwise the plain password is tried, and if that fails too the
     * key error is rethrown. Without a key, a non-empty password is used. Without either,
     * authentication with no methods is attempted, and a prompt follows if it fails. When no
     * prompt can be shown, the method returns with the session still unauthenticated, and the
     * later "Not authenticated" checks report it.
     */
    public final void authenticate(final SshSession session, final ContentSource key,
                                   final String user, final String password, final String passphrase) {
        try {
            if (key != null) {

                AppLog.log("SFTPExplorer", "Authenticate with key\u2026");
                try {

                    session.authPublicKey(user, SshSession.loadKeys(key, passphrase));
                    return;

                } catch (final Throwable e) {

                    // A passphrase that was given and still failed is not asked for again; the
                    // error goes straight to the caller.
                    if (!StrUtils.isEmpty(passphrase)) {
                        throw ClipUtil.wrap(e);
                    }

                    final String error = StrUtils.describe(e);

                    AppLog.errorFormat("SFTPExplorer", "ERR", error);

                    // Matches decryption failures by exception type or by words in the message, so
                    // key loaders that report them only in text are still caught.
                    if (e instanceof KeyDecryptException || error.contains("decrypt") ||
                            error.contains("passphrase")) {

                        final String pass2 = askPassword(session);

                        if (pass2 != null) {

                            session.authPublicKey(user, SshSession.loadKeys(key, pass2));

                            // Kept only after the key actually authenticated with it, so a wrong
                            // passphrase is never stored.
                            savedPassword = pass2;
                            return;
                        }
                    }

                    AppLog.log("SFTPExplorer", "Key auth failed, try password auth\u2026");
                    // The password error is swallowed on purpose, so that the caller sees the key
                    // failure, which is the first cause.
                    if (password != null) {

                        try {
                            session.authPassword(user, password);
                            return;
                        } catch (final Throwable e2) {
                            // ignore
                        }
                    }

                    throw ClipUtil.wrap(e);
                }
            }

            if (!StrUtils.isEmpty(password)) {

                AppLog.log("SFTPExplorer", "Authenticate with password\u2026");

                session.authPassword(user, password);
                return;
            }

            AppLog.log("SFTPExplorer", "Authenticate with no password\u2026");

            try {

                // An empty method list lets the session try whatever needs no credentials. Any
                // failure falls through to the interactive prompt below.
                final AuthMethod[] methods = new AuthMethod[0];
                session.checkConnected();
                session.auth(user, Arrays.asList(methods));

            } catch (Throwable e) {
                AppLog.errorFormat("SFTPExplorer", "ERR", StrUtils.describe(e));

                // Retry with password
                final String pass2 = askPassword(session);
                if (pass2 != null) {

                    // If this attempt throws, the error leaves through the outer catch;
                    // savedPassword is only set once it has succeeded.
                    session.authPassword(user, pass2);

                    savedPassword = pass2;
                }
            }
        } catch (final Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Maps a failed operation to a decision. It returns true only when the message says the
     * connection is closed; in that case both sessions have been closed and nulled, so a retry by
     * the caller reconnects. It returns false for ".foldericon" errors. Every other path throws:
     * NotExistsException, NoConnectionException or LoginIncorrectException, or the original
     * exception when the message names no network failure. Callers write "if (handleError(e))
     * retry; else throw e".
     */
    public final boolean handleError(final Exception thw) {
        try {
            final String error = StrUtils.getMessage(thw).toLowerCase(Locale.ROOT);
            final String errorText = error.toLowerCase(Locale.ROOT);
            // Errors about ".foldericon" entries are not escalated; the false return tells the
            // caller not to retry.
            if (errorText.contains(".foldericon")) {
                return false;
            }

            if (errorText.contains("connection is closed")) {
                ByteUtils2.closeStream(jumpSession);
                jumpSession = null;

                ByteUtils2.closeStream(mainSession);
                mainSession = null;

                return true;
            }

            if (thw instanceof SftpStatusException) {
                final int code = ((SftpStatusException) thw).status;
                // A status of 0 is turned into 1, so it matches none of the status checks below.
                final int status = code == 0 ? 1 : code;

                if (status == 4) {
                    throw new NotExistsException(error);
                }

                // Statuses 8 and 9 are handled like a lost link: both sessions are closed before
                // NoConnectionException is thrown, so the next operation starts fresh.
                if (status == 8 || status == 9) {
                    ByteUtils2.closeStream(jumpSession);
                    jumpSession = null;

                    ByteUtils2.closeStream(mainSession);
                    mainSession = null;

                    throw new NoConnectionException(error);
                }
            }

            if (errorText.contains("auth fail") || thw instanceof AuthException) {
                AppLog.infoFormat("SFTPExplorer", StrUtils.describe(thw));

                throw new LoginIncorrectException(error);
            }

            // Only refused, closed, failed-to-connect and no-route messages count as network loss.
            // Everything else is rethrown unchanged, so callers see the server's own error.
            if (!errorText.contains("connection refused")
                    && !errorText.contains("connection is closed")
                    && !errorText.contains("failed to connect to")
                    && !errorText.contains("no route to host")) {
                throw thw;
            }

            ByteUtils2.closeStream(jumpSession);
            jumpSession = null;

            ByteUtils2.closeStream(mainSession);
            mainSession = null;

            throw new NoConnectionException(error);
        } catch (final Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns an SFTP channel on jumpSession that holds one semaphore permit, which releaseChannel
     * must return. The wait is 5 s plus one second for each permit already in use, capped at 15
     * extra seconds. With all 19 permits free it waits 5000 ms; with 4 free it waits min(15, 15) s
     * + 5 s = 20000 ms. A timeout or an interrupt ends in an InterruptedException that reports the
     * free permit count.
     */
    public final SftpChannel openChannel(final boolean flag) {
        try {
            final Semaphore s = channelSemaphore;

            // Reconnects first when needed; flag is passed on as force, which asks for the
            // remote-path check during a fresh connect.
            ensureConnected(3, flag);
            try {
                if (s.tryAcquire(1,
                        Math.min(15, 19 - s.availablePermits()) * 1000L + 5000L,
                        TimeUnit.MILLISECONDS)) {

                    final SshSession ns = jumpSession;
                    try {
                        ns.checkConnected();

                        if (!ns.authState.authenticated) {
                            throw new IllegalStateException("Not authenticated");
                        }

                        return new SftpChannel(ns);
                    } catch (final Throwable e) {
                        s.release(1);
                        throw e;
                    }
                }
            } catch (final InterruptedException e) {
                // ignore
            }
            throw new InterruptedException("AvailablePermits: " + s.availablePermits());
        } catch (final Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds the sessions only when jumpSession is missing, disconnected or unauthenticated;
     * otherwise it returns at once. Settings come from the server entry matching url; without one,
     * the host and port from the url are used with no credentials. On a SessionException it calls
     * itself again with depth - 1 while depth is at least 0. From depth 3 the attempts run at 3,
     * 2, 1, 0 and -1, five in all, and the last failure goes to fail. Any other exception goes to
     * fail at once.
     */
    public final void ensureConnected(final int depth, boolean force) {

        final SshSession current = jumpSession;
        if (current == null || !current.isConnected()
                || !jumpSession.authState.authenticated) {

            try {

                final Uri parsed = UrlParams.parse(url);

                String host = parsed.getHost();
                int port = parsed.getPort();

                final SessionConfig sessionConfig = new SessionConfig();

                final SessionLogFactory logFactory = new SessionLogFactory(this, (byte) 18);
                sessionConfig.loggerFactory = logFactory;
                sessionConfig.logger = logFactory.getLogger(SessionConfig.class);

                String jumpHost = "";

                String pass = savedPassword;

                final String user;

                final ContentSource privateKey;

                String passphrase;

                int jumpPort;
                boolean compression;

                final ConnectionConfig creds = AppImpl.servers.find(14, url);
                if (creds != null) {
                    // A stored entry with an empty user (creds.type) is rejected as a login
                    // failure before any network work.
                    if (StrUtils.isEmpty(creds.type)) {
                        throw new LoginIncorrectException();
                    }

                    user = creds.type;

                    encodingName = creds.getEncoding();

                    // Close a connected session that is not authenticated
                    final SshSession previous = jumpSession;
                    // A session that is still connected but not authenticated is closed here, so
                    // the new sessions below do not sit beside a stale connection.
                    if (previous != null && previous.isConnected()) {
                        ByteUtils2.closeStream(jumpSession);
                        ByteUtils2.closeStream(mainSession);
                    }

                    // A missing port in the stored path (-1) becomes 22. A non-empty "port"
                    // setting then overrides it, again falling back to 22 if the value cannot be
                    // parsed.
                    if (creds.path.getPort() < 0) {
                        port = 22;
                    } else {
                        port = creds.path.getPort();
                    }

                    final String portEx = creds.getParam("port");
                    if (!StrUtils.isEmpty(portEx)) {
                        port = AppContext.parseInt(22, portEx);
                    }

                    host = creds.path.getHost();

                    // Host names containing ".local" are resolved to an address through
                    // NetworkUtils before connecting.
                    if (host.contains(".local")) {
                        host = NetworkUtils.resolveLocal(host);

                        AppLog.debugFormat("SFTPExplorer", "IP > ", host);
                    }

                    pass = NetworkDialog.decrypt(creds.pinned);
                    // The stored password wins. A password remembered from an earlier prompt is
                    // used only when the stored one decrypts to an empty value.
                    if (StrUtils.isEmpty(pass) && !StrUtils.isEmpty(savedPassword)) {
                        pass = savedPassword;
                    }

                    passphrase = creds.getParam("passphrase");

                    privateKey = loadKey(creds);

                    final String jumpServer = creds.getParam("jump_server");

                    if (StrUtils.isEmpty(jumpServer)) {
                        jumpPort = 0;

                    } else {
                        // "jump_server" is read as "host:port"; "bastion:2222" gives host
                        // "bastion" and port 2222. A value with no colon makes substring(0, -1)
                        // throw, so jumpPort becomes 0 and jumpHost stays empty, which means no
                        // jump.
                        try {
                            final int i = jumpServer.indexOf(':');
                            final String jumpName = jumpServer.substring(0, i);

                            jumpPort = Integer.parseInt(jumpServer.substring(i + 1));

                            jumpHost = jumpName;
                        } catch (final Throwable e) {
                            jumpPort = 0;
                        }
                    }

                    useScp = creds.getBool("scp");

                    String compressionLevel = creds.getParam("compression");

                    if (StrUtils.isEmpty(compressionLevel)) {
                        compressionLevel = "0";
                    }

                    // Compression needs device support and a setting of "true" (any case) or "1"
                    // after trimming; an empty setting becomes "0" and turns it off.
                    compression = FeatureFlags.canCompress()
                            && (compressionLevel.trim().equalsIgnoreCase("true") || compressionLevel
                            .trim().equals("1"));

                    final String timeout = creds.getParam("connect_timeout");
                    if (!StrUtils.isEmpty(timeout)) {
                        // Unparsable values become -1 and are ignored. "5000" sets 5000 ms, while
                        // "30" is first set and then multiplied to 30000 ms by the second check.
                        final int value = AppContext.parseInt(-1, timeout.trim());
                        if (value > 0) {
                            timeoutMs = value;
                        }
                        if (value > 0 && value < 1000) {
                            timeoutMs = value * 1000;
                        }
                    }

                    // Known hosts are loaded only once per connection object, so later reconnects
                    // reuse the same verifier.
                    if (knownHosts == null) {
                        knownHosts = loadKnownHosts(creds);
                    }
                } else {
                    jumpHost = "";
                    privateKey = null;
                    user = null;
                    passphrase = null;
                    jumpPort = 0;
                    compression = false;
                }

                // Runs before any session is created, so readWindow, writeWindow, maxPacketSize
                // and bufferLimit match the device tier for this connect.
                tuneBuffers();

                // Start session
                mainSession = new SshSession(sessionConfig);

                // Compression
                if (compression) {
                    mainSession.useCompression();
                }

                mainSession.addHostKeyVerifier(knownHosts);
                mainSession.setHandler(new MediaItemHandler());
                mainSession.connectTimeout = timeoutMs;
                // Connects to the stored host. With a jump server this is the first hop; the
                // target session is built later through a channel on it.
                mainSession.connect(port, host);
                // TCP_NODELAY and the larger window are tuning only; failures here are ignored so
                // they cannot stop the connection.
                try {
                    final Socket o = mainSession.socket;

                    if (o != null) {
                        o.setTcpNoDelay(true);
                    }

                    mainSession.transport.windowSize = bufferLimit;

                } catch (final Throwable e) {
                    // ignore
                }

                // Authenticate main session

                authenticate(
                        mainSession,
                        privateKey,
                        user,
                        pass,
                        passphrase
                );

                // Authenticate jump server

                if (!StrUtils.isEmpty(jumpHost)) {

                    AppLog.log("SFTPExplorer", "Connecting via jump server\u2026");

                    // Opens a forwarding channel over the first hop's transport to
                    // jumpHost:jumpPort and waits for its open event before the second session is
                    // started on it.
                    final JumpChannel ji = new JumpChannel(mainSession.transport,
                            jumpHost, jumpPort);

                    ji.connection.write(ji.buildOpenPacket());
                    ji.openEvent.await(ji.config.timeout);

                    jumpSession = new SshSession(sessionConfig);

                    if (compression) {
                        jumpSession.useCompression();
                    }

                    jumpSession.addHostKeyVerifier(knownHosts);
                    jumpSession.connectTimeout = timeoutMs;
                    // The second session runs its SSH handshake over the forwarding channel
                    // instead of a socket, and it is authenticated with the same user, key,
                    // password and passphrase as the first hop.
                    jumpSession.connectVia(ji);

                    try {
                        final Socket o = jumpSession.socket;

                        if (o != null) {
                            o.setTcpNoDelay(true);
                        }

                        jumpSession.transport.windowSize = bufferLimit;

                    } catch (final Throwable e) {
                        // ignore
                    }

                    // Now authenticate jump session

                    authenticate(
                            jumpSession,
                            privateKey,
                            user,
                            pass,
                            passphrase
                    );

                } else {
                    // Without a jump server the single session moves into jumpSession, which is
                    // the field that openChannel and openShell use, and mainSession is left null.
                    jumpSession = mainSession;
                    mainSession = null;
                }

                // Check for channel
                SftpChannel sch = null;
                // A probe channel is opened to check that the session works and to read server
                // limits. The finally block closes it without touching the semaphore, because it
                // was never counted.
                try {

                    final SshSession ns = jumpSession;
                    ns.checkConnected();
                    if (!ns.authState.authenticated) {
                        throw new IllegalStateException("Not authenticated");
                    }

                    sch = new SftpChannel(ns);

                    // The chunk size follows the server's maximum packet less 1024 bytes of
                    // headroom. With a 32768-byte packet that gives 31744, which lies between
                    // 0x4000 and the default 0x40000 bound.
                    bufferSize = AppContext.clamp(
                            ((SftpProtocol) sch.impl).engine.window.maxPacket - 1024, 0x4000, maxPacketSize);

                    try {
                        final SshSession session = jumpSession;
                        // An unknown encoding name falls back to SshCharsets.DEFAULT. A failure
                        // here is only logged, so a bad charset never blocks the connection.
                        Charset chs = Charsets2.forName(encodingName);
                        if (chs == null) {
                            chs = SshCharsets.DEFAULT;
                        }

                        session.remoteCharset = chs;

                    } catch (final Throwable e) {
                        AppLog.warnFormat("SFTPExplorer", "4",
                                StrUtils.describe(e));
                    }

                    AppLog.log("SFTPExplorer", "VERSION: v" + ((SftpProtocol) sch.impl).protocolVersion);

                    // The forced check asks the server for the canonical form of "." via REALPATH.
                    // When stored settings exist without a "remote" value and the answer is not
                    // "/", RemotePathException carries url joined with that path. The exception
                    // reaches fail, whose handleError call rethrows it because its message matches
                    // no network case.
                    if (force) {
                        final SftpProtocol impl = (SftpProtocol) sch.impl;
                        final SftpPacket packet = impl.newPacket(PacketType.REALPATH);
                        final SftpEngine engine = impl.engine;
                        final byte[] bytes = ".".getBytes(engine.charset);
                        packet.putBytes(0, bytes.length, bytes);

                        final String file = StrUtils.normalize(
                                SftpProtocol.readName(impl.send(packet), engine.charset));

                        AppLog.log("SFTPExplorer", "Remote path > " + file);

                        if (creds != null && creds.getParam("remote") == null &&
                                !"/".equals(file)) {
                            throw new RemotePathException(StrUtils.joinPath(url, file));
                        }
                    }

                } finally {
                    ByteUtils2.closeStream(sch);
                }

            } catch (final SessionException thw) {
                AppLog.errorFormat("SFTPExplorer", "KEX", StrUtils.describe(thw));

                if (depth >= 0) {
                    ensureConnected(depth - 1, force);
                    return;
                }

                fail(thw);
            } catch (final Exception e) {
                fail(e);
            }
        }
    }

    /**
     * Tears down both sessions and converts the error into what callers expect. SO_LINGER with a
     * zero timeout makes the close end the sockets at once instead of lingering. handleError runs
     * next and may throw its own typed exception. After that, key or host-verification failures
     * become a localized "failed" message, failed-connect, closed or unknown-host messages become
     * NoConnectionException, and anything else becomes a plain Exception carrying the message.
     * Unlike handleError, these message checks are case-sensitive.
     */
    public final void fail(Exception thw) {
        try {
            AppLog.errorFormat("SFTPExplorer", "ERROR", StrUtils.describe(thw));

            final SshSession jump = jumpSession;
            if (jump != null) {
                try {
                    Socket o = jump.socket;
                    if (o != null) {
                        o.setSoLinger(true, 0);
                    }

                } catch (Throwable e) {
                    // ignore
                }

                ByteUtils2.closeStream(jumpSession);
                jumpSession = null;
            }

            final SshSession main = mainSession;
            if (main != null) {
                try {
                    Socket o = main.socket;
                    if (o != null) {
                        o.setSoLinger(true, 0);
                    }

                } catch (Throwable e) {
                    // ignore
                }

                ByteUtils2.closeStream(mainSession);
                mainSession = null;
            }

            final String error = StrUtils.getMessage(thw);

            handleError(thw);

            if (error.contains("key failed") || error.contains("hosts failed")) {

                // so we know the failure cause
                throw new Exception(ResHelper
                        .getString(StringResourceIds.failed));

            }

            if (!error.contains("failed to connect")
                    && !error.contains("connection is closed") && !error.contains("UnknownHostException")) {
                throw new Exception(error);
            }

            throw new NoConnectionException();
        } catch (final Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Closes the channel and returns its permit. A null channel returns nothing, which matches the
     * case where openChannel threw and already gave its permit back, so callers may pass null from
     * a finally block.
     */
    public final void releaseChannel(SftpChannel sch) {
        if (sch != null) {
            ByteUtils2.closeStream(sch);

            channelSemaphore.release(1);
        }
    }

    /**
     * Builds the FileInfo for one remote entry: its path is base1 + "/" + fileName, the directory
     * flag is set for permission type 6, mtime is converted from seconds to milliseconds, and the
     * size, owner and mode string are copied. A ".lnk" entry between 100 bytes and bufferSize is
     * also read and parsed as a shortcut. When that parse yields a target, the entry is returned
     * as a link without calling complete. Otherwise complete(fi) finishes it.
     */
    public final FileInfo toFileInfo(String base1, SftpChannel sch, String fileName, FileAttributes att) {

        String path = StringUtils2.concat(base1, "/", fileName);
        PermissionBits shf = att.permissions;

        final FileInfo fi = FileInfo.create(path, "", this, shf.type == 6);
        fi.setModified(att.mtime * 1000L);
        fi.size = att.size;

        ResumableCountingInputStream stream = null;
        Permissions info = null;

        try {
            // The low 12 mode bits are printed in octal and read back as a decimal number, so 0755
            // (493) becomes 755 for toSymbolic. The type letter is put in front, giving for
            // example "d" + the symbolic string for a directory.
            int i = shf.mask & 0xFFF;

            final String perms = RootFileOperations.toSymbolic(Integer.parseInt(Integer.toString(i, 8)));
            final int type = shf.type;

            info = new Permissions((type == 7 ? "l"
                    : type == 6 ? "d"
                    : type == 1 ? "b"
                    : type == 2 ? "c"
                    : type == 3 ? "p"
                    : type == 4 ? "S" : "-") + perms,
                    "" + att.uid, "" + att.gid);
        } catch (final Throwable e) {
            // ignore
        }

        fi.permissions = info;

        // An entry stays visible only if it already was and allowsPreview accepts its path.
        fi.visible = fi.visible && allowsPreview(fi.path);

        final String referenceUrl = this.url;
        int length = bufferSize;

        // Windows shortcut: resolve its target
        if ("lnk".equalsIgnoreCase(fi.extension) && fi.size >= 100
                && fi.size <= length) {

            try {
                try {
                    stream = openRemoteInput(sch, UrlParams.toPath(fi.path),
                            fi.size, 0L, null, bufferSize);
                } catch (final Throwable e) {
                    AppLog.errorFormat("SFTPExplorer", "FST", StrUtils.describe(e));
                }

                // Reads at most bufferSize bytes, which the size check above guarantees cover the
                // whole shortcut.
                final byte[] buf = FeatureFlags.readBytes(stream, length);
                final boolean isDir;
                final String target;
                try {
                    if (buf.length < 100) {
                        throw new ParseException("Small size!", 0);
                    }

                    // check the magic
                    if (buf.length < 32
                            || (BufferHelper.readShort(2, buf) << 16 | BufferHelper.readShort(0, buf)) != 76) {
                        throw new ParseException("Invalid shortcut; magic is missing", 0);
                    }

                    // determine the options
                    final byte options = buf[20];
                    isDir = (buf[24] & 0x10) > 0;
                    // Bit 1 of the option byte at offset 20 means an ID list follows the 76-byte
                    // header. Its length, read at offset 76, plus its 2-byte length field is
                    // skipped to reach the LinkInfo block.
                    final int shortcutIdListSize = (options & 1) > 0
                            ? BufferHelper.readShort(76, buf) + 2 : 0;

                    // the LinkInfo struct follows the header and the id list
                    final int linkInfoStart = shortcutIdListSize + 76;
                    // Offsets from here are read relative to linkInfoStart: the flag byte at +8,
                    // the local base path offset at +16, the network block offset at +20 and the
                    // remaining-path offset at +24. A flag with bit 2 clear marks a local target.
                    final boolean isLocal = (buf[shortcutIdListSize + 84] & 2) == 0;
                    final String remainingPath = BufferHelper.readString(
                            BufferHelper.readShort(shortcutIdListSize + 100, buf) + linkInfoStart, buf);

                    if (isLocal) {
                        target = BufferHelper.readString(
                                BufferHelper.readShort(shortcutIdListSize + 92, buf) + linkInfoStart, buf).concat(remainingPath);
                    } else {
                        final int networkInfoStart = BufferHelper.readShort(shortcutIdListSize + 96, buf) + linkInfoStart;
                        target = BufferHelper.readString(BufferHelper.readShort(networkInfoStart + 8, buf) + networkInfoStart, buf)
                                + "\\" + remainingPath;
                    }

                } catch (final ArrayIndexOutOfBoundsException e) {
                    throw new ParseException(
                            "Could not be parsed, probably not a valid WindowsShortcut",
                            0);
                }

                // Backslashes become slashes and the first ":/" becomes "$/", so "C:\Users\a"
                // turns into "C$/Users/a" before it is joined to the connection URL.
                String destPath = target.replace("\\", "/").replaceFirst(
                        "\\:\\/", "\\$/");

                if (!StrUtils.isEmpty(destPath)) {

                    // For UNC targets such as "//server/share/x", everything from the slash after
                    // the server name is kept, giving "/share/x".
                    if (destPath.startsWith("//")) {

                        int ind = destPath.indexOf('/', 2);
                        if (destPath.length() > ind + 1) {
                            destPath = destPath.substring(ind);
                        }
                    }

                    fi.linkTarget = StrUtils.joinPath(referenceUrl, destPath);
                    fi.setMimeType(ShareUtils.getMimeType(fi));

                    if (isDir) {
                        fi.setDirectory(true);
                    }

                    return fi;
                }

            } catch (final Throwable e) {
                // not a readable shortcut
            } finally {
                ByteUtils2.closeStream(stream);
            }
        }

        return complete(fi);
    }

    /**
     * Opens path for reading. The data arrives from a RemoteInputStream that keeps readWindow
     * requests in flight, starting at offset and buffered by bufferSize. The result counts bytes
     * against size and calls listener with the progress.
     */
    public final ResumableCountingInputStream openRemoteInput(
            final SftpChannel sch, final String path, long size, long offset,
            final Action3 listener, int bufferSize) throws IOException {

        final RemoteFileHandle handle = sch.open(path, EnumSet.of(OpenMode.READ));

        return new ResumableCountingInputStream(
                new UncheckedBufferedInputStream(new RemoteInputStream(readWindow, offset, handle), bufferSize),
                size, listener, offset);
    }

    public final BufferedOutput openRemoteOutput(
            final SftpChannel sch, final java.lang.String absolutePath, long position,
                                  boolean countSkippedBytes, boolean truncate) throws IOException {

        // Truncating always starts at 0; otherwise the write resumes at position, with negative
        // positions raised to 0.
        long startPosition = !truncate ? Math.max(0, position) : 0;

        final EnumSet<OpenMode> flags = EnumSet
                .of(OpenMode.WRITE, OpenMode.CREAT);

        if (truncate) {
            flags.add(OpenMode.TRUNC);
        }

        final RemoteFileHandle le = sch.open(absolutePath,
                flags);

        // Writes go through a queued remote stream with writeWindow outstanding requests, then a
        // tracking layer that reports to a ConditionalFileListener holding the channel, then a
        // bufferSize buffer.
        return new BufferedOutput(
                new TrackedOutputStream(
                        new QueuedOutputStream(writeWindow,
                                startPosition, le),
                        new ConditionalFileListener(this, countSkippedBytes,
                                sch),
                        startPosition), bufferSize);

    }

    /**
     * Prompts for a password only when the session is not yet authenticated and the current
     * activity is a live, unpaused PageActivity. In every other case it returns null, which
     * authenticate reads as "no password available". An empty entry, as when the dialog is
     * cancelled with nothing typed, raises LoginIncorrectException instead of returning.
     */
    public static String askPassword(final SshSession session) throws LoginIncorrectException {

        if (session != null && !session.authState.authenticated) {

            final BaseActivity activity = AppContext.currentActivity;

            if (activity instanceof PageActivity
                    && !((PageActivity) activity).isDestroyed()
                    && !((PageActivity) AppContext.currentActivity).paused) {

                AppLog.log("SFTPExplorer", "Enter password\u2026");

                final String password = MessageDialog.prompt(AppContext.currentActivity,
                        ResHelper.getString(StringResourceIds.password), null,
                        StringResourceIds.enter_pass,
                        InputType.TYPE_CLASS_TEXT
                                | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                        ResHelper.getString(StringResourceIds.ok),
                        ResHelper.getString(StringResourceIds.cancel));

                if (StrUtils.isEmpty(password)) {
                    throw new LoginIncorrectException("No password!");
                }

                return password;
            }
        }

        return null;
    }

    @Override
    public final boolean supportsResume(boolean isGo) {
        return true;
    }

    @Override
    public final int getBufferSize() {
        return bufferSize;
    }

    @Override
    public final boolean isLocal(final boolean b) {
        return false;
    }

    /**
     * Changes only the group of s2. The current attributes are read with STAT first so that the
     * existing uid is sent back unchanged next to the new gid i. Called on the main thread, the
     * work runs as NetTask action 5 and this call waits for its result. Any error is logged and
     * reported as false; the channel is released on every path.
     */
    @Override
    public final boolean setGroup(final int i, final String s2, final boolean b) {
        SftpChannel sch = null;
        try {

            if (ByteUtils2.isMainThread()) {
                final NetTask async = new NetTask(this);
                BufferHelper.post(async, 5, s2, i, b);
                return (Boolean) async.future.get();
            }

            final String remotePath = UrlParams.toPath(s2);

            sch = openChannel(false);
            final SftpProtocol impl = (SftpProtocol) sch.impl;
            final SftpPacket packet = impl.newPacket(PacketType.STAT);
            packet.putString(remotePath, impl.engine.charset);
            final PacketDecoder response = impl.send(packet);
            response.ensureType(PacketType.ATTRS);
            final FileAttributes current = response.readAttributes();
            sch.setAttributes(remotePath, new FileAttributes(2, 0L, current.uid, i,
                    new PermissionBits(0), 0L, 0L, new HashMap<>()));
            return true;

        } catch (final Exception e) {
            AppLog.errorFormat("SFTPExplorer", "CHGRP", StrUtils.describe(e));
        } finally {
            releaseChannel(sch);
        }
        return false;
    }

    /**
     * i is written in octal digits as a decimal int, so 755 is parsed as octal 0755 (493) before
     * chmod. The channel is released on both the failure path and the success path.
     */
    @Override
    public final boolean setPermissions(int i, final String s, final boolean b) {
        SftpChannel sch = null;
        try {

            if (ByteUtils2.isMainThread()) {
                final NetTask async = new NetTask(this);
                BufferHelper.post(async, 6, s, i, b);
                return (Boolean) async.future.get();
            }

            final String url = UrlParams.toPath(s);

            sch = openChannel(false);

            sch.chmod(Integer.parseInt("" + i, 8), url);
        } catch (final Throwable e) {
            try {
                AppLog.errorFormat("SFTPExplorer", "CHMOD", StrUtils.describe(e));
            } finally {
                releaseChannel(sch);
            }
            return false;
        }
        releaseChannel(sch);
        return true;
    }

    /**
     * Renames the remote file to the full destination path and returns a cloned FileInfo pointing
     * at dest. When handleError reports a dropped connection, the whole move is retried, and that
     * retry reconnects.
     */
    @Override
    public final FileInfo move(final FileInfo fi, final String dest,
                              final ProgressListener callback) {

        final String src = UrlParams.toPath(fi.path);

        final String dest2 = UrlParams.toPath(dest);

        SftpChannel sch = null;
        try {

            sch = openChannel(false);

            sch.rename(src, dest2);

            final FileInfo nFi = fi.clone();
            nFi.setPath(dest, this);
            releaseChannel(sch);
            return nFi;
        } catch (final Exception e) {
            releaseChannel(sch);
            if (handleError(e)) {
                return move(fi, dest, callback);
            }
            throw e;
        }
    }

    /**
     * Sets the remote mtime in whole seconds, so 1500 ms becomes 1 s on the server, and then
     * stores the exact millisecond value in fi. It does nothing and returns false for non-positive
     * times, or when skipPerm is false and the keep-date setting is off.
     */
    public static boolean applyModified(
            final SftpChannel sch, final FileInfo fi,
            long timeStamp,
            final boolean skipPerm) throws IOException {

        final String path = UrlParams.toPath(fi.path);

        if (timeStamp <= 0 || !skipPerm && !AppImpl.settings.keepDate()) {
            return false;
        }

        sch.setAttributes(path, new FileAttributes(8, 0L, 0, 0, new PermissionBits(0),
                0L, timeStamp / 1000L, new HashMap<>()));

        fi.setModified(timeStamp);
        return true;
    }

    /**
     * Repeats the applyModified checks before opening a channel, so the skipped cases never use a
     * permit. Errors are logged and give false.
     */
    @Override
    public final boolean setLastModified(final FileInfo fi, final long timeStamp,
                                         final boolean skipPerm, final boolean z1) {
        SftpChannel sch = null;
        try {

            if (ByteUtils2.isMainThread()) {
                final NetTask async = new NetTask(this);
                BufferHelper.post(async, 8, fi, timeStamp, skipPerm, z1);
                return (Boolean) async.future.get();
            }

            if (timeStamp <= 0 || !skipPerm && !AppImpl.settings.keepDate()) {
                return false;
            }

            sch = openChannel(false);
            return applyModified(sch, fi, timeStamp, skipPerm);

        } catch (final Exception e) {
            AppLog.infoFormat("SFTPExplorer", StrUtils.describe(e));
        } finally {
            releaseChannel(sch);
        }
        return false;
    }

    /**
     * Creates the directory with default attributes, then applies fileFlags as octal-digit
     * permissions (for example 700 means 0700). It stats the result to build the returned FileInfo
     * and notifies callback with the path and the entry. On a dropped connection it retries
     * through mkdir; other errors propagate.
     */
    @Override
    public final FileInfo createDirectoryWithMode(final java.lang.String dir,
                            final ProgressListener callback, final int fileFlags) {
        try {

            if (ByteUtils2.isMainThread()) {
                final NetTask async = new NetTask(this);
                BufferHelper.post(async, 9, dir, callback, fileFlags);
                return (FileInfo) async.future.get();
            }

            String parentPath = StrUtils.getParent(dir);
            String path = StrUtils.getName(dir, false, false);

            final String absolutePath = UrlParams.toPath(dir);

            SftpChannel sch = null;
            try {

                sch = openChannel(false);

                final SftpProtocol impl = (SftpProtocol) sch.impl;

                final SftpPacket mkdirPacket = impl.newPacket(PacketType.MKDIR);
                mkdirPacket.putString(absolutePath, impl.engine.charset);
                mkdirPacket.putAttributes(FileAttributes.DEFAULT);
                impl.send(mkdirPacket).ensureOk();

                sch.chmod(Integer.parseInt("" + fileFlags, 8), absolutePath);

                final SftpPacket statPacket = impl.newPacket(PacketType.STAT);
                statPacket.putString(absolutePath, impl.engine.charset);
                final PacketDecoder response = impl.send(statPacket);
                response.ensureType(PacketType.ATTRS);

                final FileInfo output = toFileInfo(
                        parentPath, sch, path, response.readAttributes());

                if (callback != null) {
                    callback.onProgressPath(output.path, true);

                    callback.onProgressFi(output);
                }

                releaseChannel(sch);

                return output;

            } catch (final Exception e) {

                releaseChannel(sch);

                if (handleError(e)) {
                    return mkdir(dir, callback, fileFlags);
                }

                throw e;
            }
        } catch (final Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Creates a symbolic link at dest pointing to from, then returns stat(from). If that final
     * stat fails for any reason, null is returned instead of an error, although the link was
     * created.
     */
    @Override
    public final FileInfo createLink(
            final java.lang.String from,
            final java.lang.String dest,
            final boolean isMove
    )
            throws InterruptedException,
            ExecutionException, IOException {

        SftpChannel sch = null;

        try {

            if (ByteUtils2.isMainThread()) {
                final NetTask async = new NetTask(this);
                BufferHelper.post(async, 7, from, dest, isMove);
                return (FileInfo) async.future.get();
            }

            final String d = UrlParams.toPath(dest);
            final String s = UrlParams.toPath(from);

            sch = openChannel(false);

            sch.symlink(s, d);
            releaseChannel(sch);

        } catch (final Exception e) {

            releaseChannel(sch);

            if (handleError(e)) {
                return createLink(from, dest, isMove);
            }

            throw e;
        }

        try {
            return stat(from);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Wraps a name in double quotes for a remote shell command. Backslashes are doubled first so
     * that the escapes added afterwards are not doubled again; then $, " and ` are escaped. For
     * example, a$b"c becomes "a\$b\"c".
     */
    public static String quote(final String fileName) {

        String f = fileName.replace("\\", "\\\\");

        f = f.replace("$", "\\$");
        f = f.replace("\"", "\\\"");
        f = f.replace("`", "\\`");

        return "\"" + f + "\"";
    }

    /**
     * Checks whether an SSH server answers at host2:port2. It accepts any host key and uses a
     * 5-second connect timeout. On success it returns a label and an sftp URL: for port 22 the
     * label is "PC" unless a host-key query yields a host name, and for other ports it is empty.
     * Any connection failure returns null; the session is closed on both paths.
     */
    public static String[] probe(int port2, final String host2) {

        final FtpClient client = new FtpClient();
        try {
            Thread.sleep(10);
        } catch (Throwable e) {
        }

        SshSession session = null;
        String[] results;
        try {

            final SessionConfig sessionConfig = new SessionConfig();

            session = new SshSession(sessionConfig);
            session.addHostKeyVerifier(new AcceptAllVerifier());

            session.connectTimeout = 5000;
            session.connect(port2, host2);

            String finger;

            if (port2 == 22) {
                finger = "PC";

                try {
                    HostKeyEntry[] keys = HostKeyEntry.parse(HostKeyEntry
                            .query(host2, 0, null));

                    if (keys.length > 0) {
                        finger = keys[0].getHostName();
                    }
                } catch (Throwable ig) {
                }
            } else {
                finger = "";
            }

            results = new String[]{finger,
                    "sftp://" + host2 + ":" + port2};

        } catch (final Throwable thw) {
            if (session != null) {
                try {
                    session.close();
                } catch (Throwable ignore) {
                }
            }

            try {
                client.finish(true);
            } catch (Throwable ignore) {
            }

            return null;
        }

        try {
            session.close();
        } catch (Throwable ignore) {

        }

        try {
            client.finish(true);
        } catch (Throwable thw) {

        }

        return results;
    }

    /**
     * Finds the private key from the stored settings. Key file paths are checked first, in the
     * order "pem_private_key_path", "private_key_path", "key_path", and the first non-blank one
     * gives a CryptoSource. Without a path, the base64 keys are checked in the same order and give
     * a KeyDataSource. Whitespace around the values is trimmed. It returns null when none is set
     * or reading fails.
     */
    public static ContentSource loadKey(final ConnectionConfig credentials) {

        try {
            // Path to the private key
            String keyFile = credentials.getParam("pem_private_key_path");
            if (StrUtils.isEmpty(keyFile)) {
                keyFile = credentials.getParam("private_key_path");
            }

            if (StrUtils.isEmpty(keyFile)) {
                keyFile = credentials.getParam("key_path");
            }

            if (!StrUtils.isEmpty(keyFile)) {
                keyFile = keyFile.trim();
            }

            if (!StrUtils.isEmpty(keyFile)) {

                return new CryptoSource((byte) 6, keyFile);

            } else {

                String pKeyBase64Data = credentials
                        .getParam("pem_private_key_base64");
                if (StrUtils.isEmpty(pKeyBase64Data)) {
                    pKeyBase64Data = credentials.getParam("private_key_base64");
                }

                if (StrUtils.isEmpty(pKeyBase64Data)) {
                    pKeyBase64Data = credentials.getParam("key_base64");
                }

                if (!StrUtils.isEmpty(pKeyBase64Data)) {
                    pKeyBase64Data = pKeyBase64Data.trim();
                }

                if (!StrUtils.isEmpty(pKeyBase64Data)) {

                    return new KeyDataSource((byte) 1, pKeyBase64Data);
                }
            }

        } catch (final Throwable thw) {
            AppLog.errorFormat("SFTPExplorer", "PK", StrUtils.describe(thw));
        }
        return null;
    }

    /**
     * Deletes path, and for a directory every entry below it first, depth first, skipping "." and
     * "..". An interrupt noticed between entries stops the walk and returns false. With preview
     * set, it walks the tree but removes nothing and returns false. The directory itself is
     * removed with RMDIR only after its children.
     */
    public static boolean deleteRecursive(final SftpChannel sch,
                                final String path, final boolean isDir, boolean preview) throws IOException {

        final SftpProtocol impl = (SftpProtocol) sch.impl;

        Thread threadSelf = Thread.currentThread();

        if (isDir) {
            // Delete sub dirs
            final List<FileIdentity> files = sch.list(path);
            for (final FileIdentity id : files) {

                if (ThreadUtils.isInterrupted(threadSelf)) {
                    return false;
                }

                final FilePath name = id.key;
                final String fileName = name.name;

                if (!".".equals(name.name) && !"..".equals(fileName)) {

                    final String relativeFilename = StrUtils.joinPath(path, fileName);

                    final boolean isSubDir = id.stat.attributes.permissions.type == 6;

                    deleteRecursive(sch, relativeFilename, isSubDir, preview);
                }

            }

            if (preview) {
                return false;
            }

            // Delete this dir
            final SftpPacket packet = impl.newPacket(PacketType.RMDIR);
            final byte[] bytes = path.getBytes(impl.engine.charset);
            packet.putBytes(0, bytes.length, bytes);
            final PacketDecoder response = impl.send(packet);
            final int status = response.readStatusCode();
            // Any RMDIR status other than 2 is raised as an exception by throwStatus.
            if (status != 2) {
                response.throwStatus(status);
            }

            return true;
        }

        if (!preview) {
            final SftpPacket packet = impl.newPacket(PacketType.REMOVE);
            packet.putString(path, impl.engine.charset);
            impl.send(packet).ensureOk();
            return true;
        }

        return false;
    }

    /**
     * Opens a write stream to file, truncating when fileSize is negative. The channel stays
     * borrowed by the returned stream. On error the channel is released, and a dropped connection
     * retries through openWrite; other errors give null after logging.
     */
    @Override
    public final OutputStream openOutput(final long fileSize,
                                  final java.lang.String file) {

        SftpChannel sch = null;
        try {
            sch = openChannel(false);
            return openRemoteOutput(sch, UrlParams.toPath(file),
                    fileSize, true, fileSize < 0);
        } catch (final Exception e) {
            releaseChannel(sch);
            AppLog.errorFormat("SFTPExplorer", "OS", StrUtils.describe(e));
            try {
                if (handleError(e)) {
                    return openWrite(fileSize, file);
                }
            } catch (Throwable thw) {
                throw sneakyThrow(thw);
            }
        }
        return null;
    }

    /** The browser's copy hands its source as a StreamFetcher, which {@link #upload} reads. */
    @Override
    public final FileInfo writeStream(final StreamFetcher source, final long offset, final String file,
                                      final ProgressListener listener, final Properties properties,
                                      final boolean truncate) {
        return upload(source, offset, file, listener, properties, truncate);
    }

    /**
     * Copies source to file starting at offset and returns the entry as it now exists on the
     * server. SCP is tried only for fresh uploads (offset 0) when useScp is set, and an SCP
     * failure falls back to SFTP. After the copy, a STAT builds the FileInfo and a "modified"
     * property, if present, is applied in milliseconds. On a dropped connection the upload starts
     * again from the same offset through a new source stream.
     */
    @Override
    public final FileInfo upload(final UploadSource source, final long offset, final String file,
                                 final ProgressListener listener, final Properties properties,
                                 final boolean truncate) {
        try {

            if (ByteUtils2.isMainThread()) {
                final NetTask async = new NetTask(this);
                BufferHelper.post(async, 10, source, offset, file, listener, properties, truncate);
                return (FileInfo) async.future.get();
            }

            if (useScp && offset == 0L) {
                try {
                    return scpUpload(source, file, listener, properties);
                } catch (final Throwable e) {
                    AppLog.errorFormat("SFTPExplorer", "SCP_UP", StrUtils.describe(e));
                }
            }

            final String parentPath = StrUtils.getParent(file);
            final String fileName = StrUtils.getName(file, false, false);
            final String absolutePath = UrlParams.toPath(file);

            SftpChannel sch = null;
            SourceStream in = null;
            try {

                in = source.open(offset);

                if (listener != null) {
                    listener.onProgressOffset(offset, in.length);
                }

                sch = openChannel(false);

                // The output stream is opened at offset without truncation unless truncate is set,
                // so a resumed upload keeps the bytes already on the server.
                IoUtils.copy(in.stream, openRemoteOutput(sch, absolutePath, offset, false, truncate),
                        offset, in.length, bufferSize, listener, true);

                final SftpProtocol impl = (SftpProtocol) sch.impl;
                final SftpPacket packet = impl.newPacket(PacketType.STAT);
                packet.putString(absolutePath, impl.engine.charset);
                final PacketDecoder response = impl.send(packet);
                response.ensureType(PacketType.ATTRS);

                final FileInfo fi = toFileInfo(parentPath, sch, fileName, response.readAttributes());

                if (properties != null) {
                    final String property = properties.getProperty("modified");
                    if (property != null) {
                        applyModified(sch, fi, Long.parseLong(property), false);
                    }
                }

                releaseChannel(sch);
                return fi;

            } catch (final Exception e) {

                releaseChannel(sch);

                if (!handleError(e)) {
                    throw e;
                }

                // The retry reopens the source; the stream from this attempt is closed by the
                // finally block.
                return upload(source, offset, file, listener, properties, truncate);

            } finally {
                ByteUtils2.closeStream(in);
            }
        } catch (final Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Sends one file with the scp sink protocol over a shell channel. After "scp -t", each step
     * waits for a zero acknowledgement byte: after the start, after the "C0644 length name"
     * header, and after the data and its closing zero byte. The mode is always 0644. A separate
     * SFTP channel is then used to stat the file and apply the modified time. The shell's permit
     * from openShell is released by hand on both the success and the failure paths.
     */
    public final FileInfo scpUpload(final UploadSource source, final String file,
                                    final ProgressListener listener, final Properties properties)
            throws IOException, InterruptedException {
        try {
            final String parentPath = StrUtils.getParent(file);
            final String fileName = StrUtils.getName(file, false, false);
            final String absolutePath = UrlParams.toPath(file);

            SourceStream in = null;
            ClosableResource shell = null;
            try {

                in = source.open(0L);

                final long length = in.length;

                if (listener != null) {
                    listener.onProgressOffset(0L, length);
                }

                shell = openShell();

                shell.exec("scp -t ".concat(quote(absolutePath)));

                final OutputStream out = shell.output;
                final InputStream ack = shell.input;

                checkAck(ack);

                out.write(("C0644 " + length + " " + fileName + "\n").getBytes());
                out.flush();

                checkAck(ack);

                IoUtils.copy(in.stream, out, 0L, length, bufferSize, listener, false);

                out.write(0);
                out.flush();

                checkAck(ack);

                final FileInfo fi;
                final SftpChannel sch = openChannel(false);
                try {
                    final SftpProtocol impl = (SftpProtocol) sch.impl;
                    final SftpPacket packet = impl.newPacket(PacketType.STAT);
                    packet.putString(absolutePath, impl.engine.charset);
                    final PacketDecoder response = impl.send(packet);
                    response.ensureType(PacketType.ATTRS);

                    fi = toFileInfo(parentPath, sch, fileName, response.readAttributes());

                    if (properties != null) {
                        final String property = properties.getProperty("modified");
                        if (property != null) {
                            applyModified(sch, fi, Long.parseLong(property), false);
                        }
                    }
                } finally {
                    releaseChannel(sch);
                }

                ByteUtils2.closeStream(in);
                ByteUtils2.closeStream(shell);
                channelSemaphore.release(1);
                return fi;

            } catch (final Throwable e) {

                ByteUtils2.closeStream(in);

                // The permit is released only when the shell was obtained, because a failed
                // openShell has already returned its own.
                if (shell != null) {
                    ByteUtils2.closeStream(shell);
                    channelSemaphore.release(1);
                }

                throw e;
            }
        } catch (final Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * dest is a bare name: the new path is the old parent directory joined with dest, so the entry
     * stays in its directory. On a dropped connection the rename is retried through renameFile.
     */
    @Override
    public final FileInfo rename(final FileInfo fi, final String dest) {

        final String path = UrlParams.toPath(fi.path);

        final String fileName = StrUtils.joinPath(
                StrUtils.getParent(path), dest);

        SftpChannel sch = null;
        try {
            sch = openChannel(false);
            sch.rename(path, fileName);
            final FileInfo nFi = fi.clone();

            final String nPath = StrUtils.joinPath(
                    fi.getParentPath(), dest);

            nFi.setPath(nPath, this);
            releaseChannel(sch);
            return nFi;

        } catch (final Exception e) {

            releaseChannel(sch);

            if (handleError(e)) {
                return renameFile(fi, dest);
            }

            throw e;
        }
    }

    /**
     * Reads one scp reply byte. Zero means success, -1 means the stream ended and is reported as a
     * protocol error, and any other byte starts an error message that is read up to the newline or
     * end of stream and raised with an "SCP error: " prefix.
     */
    public static void checkAck(final InputStream in) throws IOException {

        // Check for an ack:
        final int ri = in.read();
        if (ri == 0) {
            return;
        }

        if (ri != -1) {
            // we have an error
            StringBuilder sb = new StringBuilder();
            while (true) {
                final int b = in.read();
                if (b == '\n' || b == -1) {
                    break;
                }
                sb.append((char) b);
            }

            ErrorMessages.raise(sb, "SCP error: ");
            return;
        }

        ProtocolErrors.raise("SCP Protocol error: unexpected EOF");
    }

    @Override
    public final java.lang.String resolveRemoteId(java.lang.String fullUrl) {
        return UrlParams.toPath(fullUrl);
    }

    /**
     * No usage figures are fetched over SSH; both values are always reported as 0.
     */
    @Override
    public final MetadataResult getSpaceInfo(java.lang.String url, boolean showAllEx) {
        return new MetadataResult(0L, 0L);
    }

    /**
     * Empty input clears the remembered password, so a later connect will not fall back to it.
     */
    @Override
    public final void setPassword(final String pass) {
        this.savedPassword = StrUtils.isEmpty(pass) ? null
                : pass;
    }

    /**
     * Starts "scp -f" for file and returns a stream over the raw file bytes. A zero byte is sent
     * to request the transfer, and the reply must begin with 'C'; the rest of that header line is
     * skipped and another zero byte is sent before the data is read. A non-zero offset is skipped
     * on the client side, so resuming still transfers the skipped bytes. On every failure the
     * shell is closed and its permit released here. On success the shell and output go to a
     * CloseListener together with the stream.
     */
    public final ResumableCountingInputStream scpDownload(
            final String file, final long size, long offset, final int bufferSize)
            throws IOException, InterruptedException {

        final ClosableResource shell = openShell();

        final OutputStream out;
        final InputStream in;
        int c;
        try {
            shell.exec("scp -f ".concat(quote(file)));

            out = shell.output;
            in = shell.input;

            out.write(0);
            out.flush();

            c = in.read();
        } catch (final Throwable e) {
            ByteUtils2.closeStream(shell);
            channelSemaphore.release(1);
            throw e;
        }
        // Any first byte other than 'C' is either an error message, read up to the newline, or end
        // of stream; both close the shell and return the permit before raising.
        if (c != 'C') {
            if (c != -1) {

                StringBuilder sb = new StringBuilder();

                while (true) {
                    final int b = in.read();
                    if (b == '\n' || b == -1) {
                        break;
                    }
                    sb.append((char) b);
                }

                ByteUtils2.closeStream(shell);
                channelSemaphore.release(1);

                ErrorMessages.raise(sb, "SCP error: ");
                return null;
            }

            ByteUtils2.closeStream(shell);
            channelSemaphore.release(1);

            ProtocolErrors.raise("SCP Protocol error: unexpected EOF");
            return null;
        }

        try {
            do {
                c = in.read();
            } while (c != '\n' && c != -1);

            out.write(0);
            out.flush();

            // skip to the requested offset
            if (offset > 0) {
                IoUtils.skipFully(in, offset);
            }
        } catch (final Throwable e) {
            ByteUtils2.closeStream(shell);
            channelSemaphore.release(1);
            throw e;
        }

        return new ResumableCountingInputStream(new UncheckedBufferedInputStream(in, bufferSize), size,
                new CloseListener(this, out, shell, (byte) 5), offset);

    }

    /**
     * Ends both sessions with a zero-linger close, so the sockets close at once, and nulls them so
     * the next operation reconnects from scratch.
     */
    @Override
    public final void unmount(boolean isBackground) {
        final SshSession jump = jumpSession;
        if (jump != null) {

            try {
                Socket o = jump.socket;
                if (o != null) {
                    o.setSoLinger(true, 0);
                }

            } catch (Throwable e) {
                // ignore
            }

            ByteUtils2.closeStream(jumpSession);
            jumpSession = null;
        }

        final SshSession main = mainSession;
        if (main != null) {

            try {
                Socket o = main.socket;
                if (o != null) {
                    o.setSoLinger(true, 0);
                }

            } catch (Throwable e) {
                // ignore
            }

            ByteUtils2.closeStream(mainSession);
            mainSession = null;
        }
    }

    @Override
    public final java.lang.String getRemotePath(FileInfo cfi) {
        return UrlParams.toPath(cfi.path);
    }

    /**
     * Changes only the owner: the current gid is read with STAT and sent back unchanged beside the
     * new uid i. The main-thread case runs as NetTask action 4. Errors give false, and the channel
     * is always released.
     */
    @Override
    public final boolean setOwner(
            final int i,
            final String s2, final boolean b) {

        SftpChannel sch = null;
        try {

            if (ByteUtils2.isMainThread()) {
                final NetTask async = new NetTask(this);
                BufferHelper.post(async, 4, s2, i, b);
                return (Boolean) async.future.get();
            }

            final String remotePath = UrlParams.toPath(s2);

            sch = openChannel(false);
            final SftpProtocol impl = (SftpProtocol) sch.impl;
            final SftpPacket packet = impl.newPacket(PacketType.STAT);
            packet.putString(remotePath, impl.engine.charset);
            final PacketDecoder response = impl.send(packet);
            response.ensureType(PacketType.ATTRS);
            final FileAttributes current = response.readAttributes();
            sch.setAttributes(remotePath, new FileAttributes(2, 0L, i, current.gid,
                    new PermissionBits(0), 0L, 0L, new HashMap<>()));

            return true;
        } catch (Exception e) {
            AppLog.errorFormat("SFTPExplorer", "CHOWN", StrUtils.describe(e));
        } finally {
            releaseChannel(sch);
        }
        return false;
    }

    /**
     * Opens fi for reading from position; a link reads its linkTarget path instead of its own. SCP
     * is tried first when useScp is set and falls back to SFTP on failure. On the SFTP path the
     * channel is handed to a CloseListener with the stream, so it is not released here on success.
     * On error it is released, and a dropped connection retries through openRead.
     */
    @Override
    public final java.io.InputStream openStream(int bufferSize, long position,
                                    final FileInfo fi) {

        SftpChannel sch = null;
        try {

            if (ByteUtils2.isMainThread()) {
                final NetTask async = new NetTask(this);
                BufferHelper.post(async, 0, fi, position, bufferSize);
                return (java.io.InputStream) async.future.get();
            }

            final java.lang.String absolutePath = UrlParams.toPath(fi.path);
            final java.lang.String url = fi.isLink() ? UrlParams.toPath(fi.linkTarget) : absolutePath;

            if (useScp) {

                try {

                    return scpDownload(url, fi.size, position, bufferSize);

                } catch (final Throwable e) {
                    AppLog.errorFormat("SFTPExplorer", "SCP_IN", StrUtils.describe(e));
                }
            }

            sch = openChannel(false);

            return openRemoteInput(sch, url,
                    fi.size, position, new CloseListener(this, sch, (byte) 6), bufferSize);

        } catch (Exception e) {

            releaseChannel(sch);

            try {
                if (handleError(e)) {
                    return openRead(this.bufferSize, position, fi);
                }
            } catch (Throwable thw) {
                throw sneakyThrow(thw);
            }
        }
        return null;
    }

    /**
     * Builds the host-key verifier for one server. It uses the file from "known_hosts_path", or
     * else a per-host file "sftp/" plus a safe form of host.port.keys under the app's data, with
     * port 22 when none is stored. That file is created and made private if missing. Content from
     * "known_hosts_base64" replaces the file content when it decodes. With neither, an empty list
     * is used.
     */
    public final OpenSSHKnownHosts loadKnownHosts(final ConnectionConfig creds) {

        OpenSSHKnownHosts hosts = null;

        String knownHostsPath = creds.getParam("known_hosts_path");

        // Reset on every load and set again only when the per-host file is used, so a configured
        // path is never treated as owned.
        ownsHostsFile = false;

        if (!StrUtils.isEmpty(knownHostsPath)) {
            knownHostsFile = ArchiveWalker.resolve(knownHostsPath);
        }

        if (knownHostsFile == null) {

            File keysFile = ShareUtils
                    .getDataFile("sftp/"
                            + StrUtils.toSafeName(creds.path.getHost() + "."
                            + (creds.path.getPort() > 0 ? creds.path.getPort() : 22)
                            + ".keys"));
            try {
                if (!keysFile.exists()) {
                    FileUtils2.mkdirs(keysFile.getParentFile());
                    FileUtils2.createFile(keysFile);
                    FileUtils2.setPrivate(keysFile, true);
                }

                if (keysFile.exists()) {
                    knownHostsFile = FileUtils2.toFileInfo(keysFile);
                    ownsHostsFile = true;
                }

            } catch (final Throwable e) {
                AppLog.errorFormat("SFTPExplorer", "HostsPath", keysFile.getPath());
            }
        }

        final FileInfo hostsFile = knownHostsFile;
        if (hostsFile != null) {

            InputStream is = null;

            try {

                is = hostsFile.openStream(0L);
                final String content = FeatureFlags.readText(is, knownHostsFile.getEncoding());

                hosts = new OpenSSHKnownHosts(this, content);

            } catch (final Throwable e) {
                AppLog.errorFormat("SFTPExplorer", "KnownHostPath",
                        knownHostsFile.path + " --> " + StrUtils.describe(e));

            } finally {

                ByteUtils2.closeStream(is);
            }
        } else {

            AppLog.warnTagged("SFTPExplorer", "Couldn't read known hosts");
        }

        final String knownHostsBase64 = creds.getParam("known_hosts_base64");
        if (!StrUtils.isEmpty(knownHostsBase64)) {
            try {
                final byte[] hostBytes = Log2.decodeBase64(3,
                        knownHostsBase64);

                final String content = StrUtils.newString(hostBytes, AppContext.charset);

                hosts = new OpenSSHKnownHosts(this, content);

            } catch (final Throwable e) {
                AppLog.errorFormat("SFTPExplorer", "KnownHost", StrUtils.describe(e));
            }
        }

        if (hosts == null) {
            hosts = new OpenSSHKnownHosts(this, "");
        }

        return hosts;
    }

    @Override
    public final java.io.OutputStream openOutput(java.lang.String source, long offset, long sizeToSend) {
        return openWrite(offset, source);
    }

    /**
     * Stats url and converts the attributes through toFileInfo, so a small shortcut file is parsed
     * here too. On the main thread it runs as NetTask action 1. A dropped connection retries the
     * stat; other errors propagate.
     */
    @Override
    public final FileInfo stat(final String url)
            throws InterruptedException, ExecutionException, IOException {

        if (ByteUtils2.isMainThread()) {
            final NetTask async = new NetTask(
                    this);
            BufferHelper.post(async, 1, url);
            return (FileInfo) async.future.get();
        }

        SftpChannel sch = null;
        try {

            final String dir = StrUtils.getParent(url);
            final String fileName = StrUtils.getName(url, false, false);

            final String absolutePath = UrlParams.toPath(url);

            sch = openChannel(false);

            final SftpProtocol impl = (SftpProtocol) sch.impl;
            final SftpPacket packet = impl.newPacket(PacketType.STAT);
            packet.putString(absolutePath, impl.engine.charset);
            final PacketDecoder response = impl.send(packet);
            response.ensureType(PacketType.ATTRS);

            final FileAttributes att = response.readAttributes();

            // For single file stat
            final FileInfo result = toFileInfo(dir, sch, fileName, att);

            releaseChannel(sch);
            return result;

        } catch (final Exception e) {

            releaseChannel(sch);

            if (handleError(e)) {
                return stat(url);
            }

            throw e;

        }
    }

    /** Same as {@link #stat}: the entry at url, or null where it is missing (status 4). */
    @Override
    public final FileInfo getEntry(final String url, final boolean useCache) throws Exception {
        try {
            return stat(url);
        } catch (final PacketException e) {
            if (e.code != 4) {
                throw e;
            }
            return null;
        }
    }

    /**
     * With no callback this behaves as getEntry. Otherwise it lists the directory and passes each
     * entry to callback.onFile, stopping at and returning the first entry the callback accepts, or
     * null after the last one. The connect-time remote-path check is forced only when listing "/"
     * for a callback whose checksRemote is true. An interrupt between entries returns null.
     */
    @Override
    public final FileInfo listDirectory(final String url, final ItemType callback) {
        try {

            if (callback == null) {
                return getEntry(url, false);
            }

            if (ByteUtils2.isMainThread()) {
                final NetTask async = new NetTask(this);
                BufferHelper.post(async, 2, url, callback);
                return (FileInfo) async.future.get();
            }

            final android.net.Uri parsed = UrlParser.parse(url);
            final String dir = UrlParams.pathOf(parsed);
            final String base = UrlParams.baseOf(parsed);

            SftpChannel sch = null;
            try {

                sch = openChannel(callback.checksRemote() && "/".equals(dir));

                final List<FileIdentity> files = sch.list(dir);
                final Thread thread = Thread.currentThread();

                for (final FileIdentity id : files) {

                    if (thread.isInterrupted()) {
                        releaseChannel(sch);
                        return null;
                    }

                    if (".".equals(id.key.name) || "..".equals(id.key.name)) {
                        continue;
                    }

                    final FileInfo fi = toFileInfo(url, sch, id.key.name, id.stat.attributes);

                    // Resolve symbolic links
                    if (id.stat.attributes.permissions.type == 7) {

                        final String linkPath = StrUtils.joinPath(dir, fi.getName());
                        String target = null;

                        try {
                            final SftpProtocol impl = (SftpProtocol) sch.impl;
                            final SftpEngine engine = impl.engine;

                            if (impl.protocolVersion >= 3) {
                                final SftpPacket packet = impl.newPacket(PacketType.READLINK);
                                packet.putString(linkPath, engine.charset);
                                target = SftpProtocol.readName(impl.send(packet), engine.charset);
                            } else {
                                Unsupported.report(impl.protocolVersion, "READLINK is not supported in SFTPv");
                                target = null;
                            }

                            if (!StrUtils.isEmpty(target)) {
                                final String resolved = target.startsWith("/")
                                        ? target : StrUtils.joinPath(dir, target);
                                fi.linkTarget = StrUtils.joinPath(base, resolved);

                                final SftpProtocol lstatImpl = (SftpProtocol) sch.impl;
                                final SftpPacket packet = lstatImpl.newPacket(PacketType.LSTAT);
                                packet.putString(resolved, lstatImpl.engine.charset);
                                final PacketDecoder response = lstatImpl.send(packet);
                                response.ensureType(PacketType.ATTRS);

                                final FileAttributes att = response.readAttributes();

                                AppLog.log("SFTPExplorer", "ATTR: " + (att.permissions.type == 6));

                                fi.setDirectory(att.permissions.type == 6);
                            }
                        } catch (final Throwable e) {
                            AppLog.errorFormat("SFTPExplorer", "SYM", linkPath + " > " + StrUtils.describe(e));
                        }

                        // A link whose target could not be read is shown as a directory pointing
                        // at "unknown" under the base URL, so it still appears in the listing.
                        if (StrUtils.isEmpty(target)) {
                            fi.setDirectory(true);
                            fi.linkTarget = StrUtils.joinPath(base, "unknown");
                        }
                    }

                    if (callback.onFile(fi)) {
                        releaseChannel(sch);
                        return fi;
                    }
                }

                releaseChannel(sch);
                return null;

            } catch (final Throwable e) {

                releaseChannel(sch);

                // Errors that are not Exceptions are never retried; only a dropped connection
                // reported by handleError restarts the listing.
                if (!(e instanceof Exception) || !handleError((Exception) e)) {
                    throw e;
                }

                return listFiles(url, callback);
            }
        } catch (final Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Runs command in a new session channel and returns its whole output as one string, with "\n"
     * after each line. This channel does not take a semaphore permit. The command's input is
     * closed right after exec, so commands that read input see end of stream. SFTP errors about a
     * down session or an unopened channel drop both sessions before rethrowing; other errors go
     * through handleError and are rethrown.
     */
    @Override
    public final java.lang.String[] execute(final String s2, final String command)
            throws SftpStatusException, ShellException {
        try {

            ClosableResource credentials = null;

            LineReader br = null;

            try {

                ensureConnected(3, false);
                credentials = jumpSession.startSession();

                br = new LineReader(new InputStreamReader(credentials.input));

                credentials.exec(command);

                credentials.output.close();

                StringBuilder sb = new StringBuilder();

                String line;

                while ((line = br.readLine()) != null) {
                    sb.append(line);
                    sb.append("\n");
                }

                AppLog.verbose("MiX", "Done!");

                return new String[]{sb.toString()};

            } catch (final SftpStatusException e) {

                final String eText = StrUtils.getMessage(e);

                if (eText.contains("session is down")
                        || eText.contains("channel is not opened")) {
                    ByteUtils2.closeStream(jumpSession);
                    jumpSession = null;

                    ByteUtils2.closeStream(mainSession);
                    mainSession = null;
                }
                throw e;

            } catch (final Exception e) {

                AppLog.infoFormat("SFTPExplorer", "Couldn't execute command. " + StrUtils.describe(e));

                handleError(e);

                throw e;

            } finally {

                ByteUtils2.closeStream(credentials);
                ByteUtils2.closeStream(br);
            }
        } catch (final Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Lists the settings this connection reads, in display order, with empty defaults except
     * "limited", which defaults to "yes".
     */
    @Override
    public final LinkedHashMap getDefaultOptions() {
        LinkedHashMap config = new LinkedHashMap();

        config.put("key_base64", "");

        config.put("key_path", "");

        config.put("passphrase", "");

        config.put("jump_server", "");
        config.put("known_hosts_path", "");
        config.put("known_hosts_base64", "");
        config.put("port", "");

        config.put("encoding", "");

        config.put("compression", "");

        config.put("connect_timeout", "");

        config.put("limited", "yes");

        config.put("log", "");

        config.put("scp", "");
        return config;
    }

    /**
     * Picks buffer sizes by device tier. High-end or 6+ cores: windows 256, packets 1 MiB, buffer
     * limit 16 MiB. Mid-range or 4+ cores: 128, 512 KiB, 4 MiB. Otherwise: 64, 256 KiB, 2 MiB,
     * which matches the field defaults.
     */
    public final void tuneBuffers() {

        if (FeatureFlags.isHighEnd()
                || FeatureFlags.coreCount() >= 6) {

            readWindow = 256;
            writeWindow = 256;
            maxPacketSize = 1024 * 1024;
            bufferLimit = 1024 * 16 * 1024;

        } else if (FeatureFlags.isMidRange()
                || FeatureFlags.coreCount() >= 4) {

            readWindow = 128;
            writeWindow = 128;
            maxPacketSize = 512 * 1024;
            bufferLimit = 128 * 32 * 1024;

        } else {

            readWindow = 64;
            writeWindow = 64;
            maxPacketSize = 0x40000;
            bufferLimit = 64 * 32 * 1024;
        }
    }

    @Override
    public final InputStream readStream(final FileInfo fi, final long offset) {
        return openRead(bufferSize, offset, fi);
    }

    /**
     * Deletes fi, recursing into directories, or only walks it when preview is set. The channel is
     * released before a retry, and a dropped connection retries through delete.
     */
    @Override
    public final boolean deleteEntryFlags(final FileInfo fi, final int options,
                           final ProgressListener callback, boolean preview) {
        try {

            final String path = UrlParams.toPath(fi.path);

            SftpChannel sch = null;
            final boolean result;
            try {
                sch = openChannel(false);

                result = deleteRecursive(sch, path,
                        fi.isDirectory(), preview);

            } catch (final Throwable e) {

                releaseChannel(sch);

                if (!(e instanceof Exception) || !handleError((Exception) e)) {
                    throw e;
                }

                return delete(fi, options, callback, preview);
            }

            releaseChannel(sch);
            return result;

        } catch (final Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Like openChannel but returns a shell session channel. The same permit rule and wait formula
     * apply, and the caller must close the shell and call channelSemaphore.release itself, since
     * releaseChannel only accepts SFTP channels.
     */
    public final ClosableResource openShell()
            throws InterruptedException {

        final Semaphore s = channelSemaphore;

        ensureConnected(3, false);
        try {
            if (s.tryAcquire(1,
                    Math.min(15, 19 - s.availablePermits()) * 1000L + 5000L,
                    TimeUnit.MILLISECONDS)) {
                try {
                    return jumpSession.startSession();
                } catch (final Throwable e) {
                    s.release(1);
                    throw e;
                }
            }
        } catch (final InterruptedException e) {
            // ignore
        }

        throw new InterruptedException("AvailablePermits: "
                + s.availablePermits());
    }

    /**
     * Rethrows any Throwable, checked ones included, without declaring it: the cast to T is erased
     * at runtime, so the original exception leaves unchanged. The RuntimeException return type
     * only lets callers write "throw sneakyThrow(t)" so the compiler sees the branch end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
