package libs;

import java.net.InetAddress;
import java.util.Locale;

/** FTP commands that set options. kind: 0 OPTS, 1 CLNT, 2 LANG, 3 PASV, 4 REST, 5 STAT. */
public final class OptionCommands extends FtpCommand {
    public final byte kind;

    public OptionCommands(byte kind) {
        this.kind = kind;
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
        if ((kind == 3) && !requireLogin()) {
            return;
        }
        switch (kind) {
            case 0: {
                String[] parts = getArgument().trim().split("\\s+", 2);
                String option = parts[0].toUpperCase(Locale.ROOT);
                String value = parts.length > 1 ? parts[1].trim() : "";
                if ("UTF8".equals(option) || "UTF-8".equals(option)) {
                    sendStatus(200, "UTF8 mode enabled");
                } else if ("MLST".equals(option)) {
                    // "OPTS MLST size;modify;" picks the facts MLST and MLSD report.
                    session.mlstFacts = value.isEmpty() ? new String[0] : value.split(";");
                    sendStatus(200, "MLST OPTS " + value);
                } else if ("HASH".equals(option)) {
                    if (!value.isEmpty()) {
                        session.hashAlgorithm = value.toUpperCase(Locale.ROOT);
                    }
                    sendStatus(200, session.hashAlgorithm);
                } else {
                    sendStatus(501, "Option not understood");
                }
                return;
            }
            case 1:
                sendStatus(200, "Noted.");
                return;
            case 2: {
                String lang = getArgument().trim();
                if (lang.isEmpty() || lang.toUpperCase(Locale.ROOT).startsWith("EN")) {
                    sendStatus(200, "Language set to EN");
                } else {
                    sendStatus(504, "Language not supported");
                }
                return;
            }
            case 3: {
                int port = session.openPassivePort();
                InetAddress local = ((ControlSession) session.context.payload).socket.getLocalAddress();
                byte[] address = local.getAddress();
                if (port <= 0 || address.length != 4) {
                    sendStatus(425, "Can't open data connection.");
                    return;
                }
                sendStatus(227, "Entering Passive Mode (" + (address[0] & 255) + "," + (address[1] & 255) + ","
                        + (address[2] & 255) + "," + (address[3] & 255) + "," + (port >> 8) + "," + (port & 255) + ")");
                return;
            }
            case 4: {
                long position = AppContext.parseLong(-1L, getArgument().trim());
                if (position < 0) {
                    sendStatus(501, "Invalid restart position");
                } else {
                    session.restartPos = position;
                    sendStatus(350, "Restarting at " + position + ". Send STORE or RETRIEVE.");
                }
                return;
            }
            default:
                sendMessage("211-FTP server status:\r\n Connected to " + session.host + "\r\n Logged in as "
                        + (session.authenticated ? session.digest : "nobody") + "\r\n TYPE: "
                        + (session.asciiMode ? "BINARY" : "ASCII") + "\r\n211 End of status");
        }
    }
}
