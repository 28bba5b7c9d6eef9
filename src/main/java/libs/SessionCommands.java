package libs;

import java.util.Locale;

import javax.net.ssl.SSLSocket;

/**
 * FTP commands about the session itself. kind: 0 AUTH, 1 ABOR, 2 EPSV, 3 MLST, 4 PWD, 5 RNTO,
 * 6 TYPE.
 */
public final class SessionCommands extends FtpCommand {
    public final byte kind;

    public SessionCommands(byte kind) {
        this.kind = kind;
    }

    /** path as the client sees it: below the session's root, "/" for the root itself. */
    public final String clientPath(String path) {
        String root = session.currentDir;
        String relative = root != null && path.startsWith(root) ? path.substring(root.length()) : path;
        return relative.isEmpty() ? "/" : relative;
    }

    /**
     * This class's commands may come before login; the ones reaching files or ports answer 530
     * until the user is logged in.
     */
    public final boolean requireLogin() {
        if (!session.authenticated) {
            sendStatus(530, "Not logged in");
            return false;
        }
        return true;
    }

    @Override
    public final void handleModifyTime(FtpRequest request) {
        if ((kind == 2 || kind == 3 || kind == 5) && !requireLogin()) {
            return;
        }
        switch (kind) {
            case 0: {
                // AUTH TLS (or its old name SSL) switches the control connection to TLS.
                String mechanism = getArgument().toUpperCase(Locale.ROOT);
                ControlSession control = (ControlSession) session.context.payload;
                if (!"TLS".equals(mechanism) && !"SSL".equals(mechanism) && !"TLS-C".equals(mechanism)) {
                    sendStatus(504, "Unknown AUTH type");
                } else if (control.sslContext == null) {
                    sendStatus(502, "SSL is not enabled");
                } else if (control.socket instanceof SSLSocket) {
                    sendStatus(503, "Already using TLS");
                } else {
                    sendStatus(234, "AUTH " + mechanism + " OK.");
                    try {
                        session.startTls();
                    } catch (Throwable e) {
                        ByteArrays.logError("AUTH > " + StringUtils2.errorMessage(e));
                        ByteUtils2.closeSocket(control.socket);
                    }
                }
                return;
            }
            case 1:
                closeStreams();
                sendStatus(226, "ABOR command successful.");
                return;
            case 2: {
                int port = session.openPassivePort();
                if (port <= 0) {
                    sendStatus(425, "Can't open data connection.");
                } else {
                    sendStatus(229, "Entering Extended Passive Mode (|||" + port + "|)");
                }
                return;
            }
            case 3: {
                String path = resolvePath(getArgument());
                if (isNotUnderRoot(path)) {
                    sendMessage("550 not possible!");
                    return;
                }
                FileInfo file = FtpCommand.lookupFile(path);
                if (file == null) {
                    sendMessage("550 path does not exist!");
                    return;
                }
                sendMessage("250-Listing " + clientPath(path) + "\r\n " + ListCommand.formatFacts(session, file)
                        + " " + clientPath(path) + "\r\n250 End");
                return;
            }
            case 4:
                sendStatus(257, "\"" + clientPath(session.homeDir) + "\" is current directory.");
                return;
            case 5: {
                FileInfo source = session.renameSource;
                session.renameSource = null;
                if (source == null) {
                    sendStatus(503, "send RNFR first");
                    return;
                }
                String target = resolvePath(getArgument());
                if (isNotUnderRoot(target)) {
                    sendMessage("550 not possible!");
                    return;
                }
                try {
                    FileInfo renamed = ConnectionManager.get(target).move(source, target, null);
                    if (renamed == null) {
                        sendStatus(550, "Rename failed");
                    } else {
                        sendStatus(250, "Done");
                    }
                } catch (Throwable e) {
                    sendStatus(550, "Rename failed > " + StringUtils2.errorMessage(e));
                }
                return;
            }
            default: {
                // TYPE A is ASCII, TYPE I (and L 8) binary; the session's flag is set for binary,
                // as the transfers (RETR, STOR, LIST) read it.
                String type = getArgument().toUpperCase(Locale.ROOT);
                if (type.startsWith("A")) {
                    session.asciiMode = false;
                    sendStatus(200, "Type set to A");
                } else if (type.startsWith("I") || type.startsWith("L")) {
                    session.asciiMode = true;
                    sendStatus(200, "Type set to I");
                } else {
                    sendStatus(504, "Type not supported");
                }
            }
        }
    }
}
