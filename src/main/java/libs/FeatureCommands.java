package libs;

import java.io.InputStream;
import java.util.Locale;

/**
 * FTP commands about features and checksums. kind: 0 FEAT, 1 ACCT, 2 HASH, 3 MODE, 4 RANG,
 * 5 SHA1, 6 XHASH.
 */
public final class FeatureCommands extends FtpCommand {
    public static final String FEATURES = "211-Features:\r\n MDTM\r\n MFMT\r\n SIZE\r\n REST STREAM\r\n RANG STREAM\r\n"
            + " MLST Type*;Size*;Modify*;Perm*;\r\n TVFS\r\n UTF8\r\n EPSV\r\n EPRT\r\n AUTH TLS\r\n PBSZ\r\n PROT\r\n"
            + " HASH MD5*;SHA-1;SHA-256;SHA-512;CRC32\r\n MD5\r\n SHA1\r\n211 End";
    public final byte kind;

    public FeatureCommands(byte kind) {
        this.kind = kind;
    }

    /**
     * Sends the hash of the file named by the argument, computed with algorithm; withRange adds
     * the byte range ("0-size") as the HASH command does.
     */
    public final void sendHash(String algorithm, int code, boolean withRange) {
        String argument = getArgument();
        if (StringUtils2.isEmpty(argument)) {
            sendStatus(501, "No file specified");
            return;
        }
        String path = resolvePath(argument);
        if (isNotUnderRoot(path)) {
            sendMessage("550 not possible!");
            return;
        }
        InputStream in = null;
        try {
            FileInfo file = FtpCommand.lookupFile(path);
            if (file == null || file.isDirectory()) {
                sendMessage("550 path does not exist!");
                return;
            }
            in = file.openStream(0L);
            String hash = HashUtils.hashFirst(in, 0, algorithm);
            if (withRange) {
                sendStatus(code, algorithm + " 0-" + file.size + " " + hash + " " + argument);
            } else {
                sendStatus(code, hash + " " + argument);
            }
        } catch (Throwable e) {
            sendStatus(550, "Error hashing file: " + StringUtils2.errorMessage(e));
        } finally {
            ByteUtils2.closeStream(in);
        }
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
        if ((kind == 2 || kind == 5 || kind == 6) && !requireLogin()) {
            return;
        }
        switch (kind) {
            case 0:
                sendMessage(FEATURES);
                return;
            case 1:
                sendStatus(202, "Command not implemented, superfluous at this site.");
                return;
            case 2:
            case 6:
                sendHash(session.hashAlgorithm, 213, true);
                return;
            case 3:
                if ("S".equalsIgnoreCase(getArgument())) {
                    sendStatus(200, "Mode set to S");
                } else {
                    sendStatus(504, "Only stream mode is supported");
                }
                return;
            case 4: {
                // RANG start end limits the next transfer; "RANG 1 0" clears the range.
                String[] parts = getArgument().trim().split("\\s+");
                long start = parts.length == 2 ? AppContext.parseLong(-1L, parts[0]) : -1L;
                long end = parts.length == 2 ? AppContext.parseLong(-1L, parts[1]) : -1L;
                if (start == 1L && end == 0L) {
                    session.restartPos = -1;
                    session.lastMtime = -1;
                    sendStatus(350, "Resetting RANG");
                } else if (start < 0 || end < start) {
                    sendStatus(501, "Invalid range");
                } else {
                    session.restartPos = start;
                    session.lastMtime = end;
                    sendStatus(350, "Restarting at " + start + ". Ending at " + end + ".");
                }
                return;
            }
            default:
                sendHash("SHA-1", 251, false);
        }
    }
}
