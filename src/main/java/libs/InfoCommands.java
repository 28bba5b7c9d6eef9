package libs;

import android.os.Build;

/** FTP commands that inform or move up. kind: 0 MODEL, 1 CDUP, 2 HELP, 3 NOOP, 4 REIN, 5 SIZE. */
public final class InfoCommands extends FtpCommand {
    public final byte kind;

    public InfoCommands(byte kind) {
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
        if ((kind == 1 || kind == 5) && !requireLogin()) {
            return;
        }
        switch (kind) {
            case 0:
                sendStatus(200, Build.MANUFACTURER + " " + Build.MODEL);
                return;
            case 1: {
                // The working folder moves to its parent, but never above the session's root.
                String parent = StringUtils2.getParent(session.homeDir);
                if (parent == null || isNotUnderRoot(parent)) {
                    sendMessage("550 not possible!");
                } else {
                    session.homeDir = parent;
                    sendStatus(250, "Done");
                }
                return;
            }
            case 2:
                sendMessage("214-The following commands are recognized:\r\n ABOR ACCT APPE AUTH CDUP CLNT CWD DELE EPRT EPSV"
                        + " FEAT HASH HELP LANG LIST MD5 MDTM MFMT MKD MLSD MLST MODE NLST NOOP OPTS PASS PASV PBSZ PORT PROT"
                        + " PWD QUIT RANG REIN REST RETR RMD RNFR RNTO SHA1 SITE SIZE STAT STOR STOU STRU SYST TVFS TYPE USER"
                        + "\r\n214 Help OK.");
                return;
            case 3:
                sendStatus(200, "NOOP ok.");
                return;
            case 4:
                // REIN logs the user out; the connection stays open for a new USER.
                closeStreams();
                session.authenticated = false;
                session.digest = null;
                session.restartPos = -1;
                session.lastMtime = -1;
                session.renameSource = null;
                sendStatus(220, "Service ready for new user.");
                return;
            default: {
                String path = resolvePath(getArgument());
                if (isNotUnderRoot(path)) {
                    sendMessage("550 not possible!");
                    return;
                }
                FileInfo file = FtpCommand.lookupFile(path);
                if (file == null || file.isDirectory()) {
                    sendMessage("550 path does not exist!");
                } else {
                    sendStatus(213, String.valueOf(file.size));
                }
            }
        }
    }
}
