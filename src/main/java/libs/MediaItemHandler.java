package libs;

import org.apache.sshd.common.session.Session;
import org.apache.sshd.common.session.SessionListener;

/**
 * Hears how an SSH connection ends: logs the reason of a disconnect and of a failure, so the log
 * shows why a session dropped.
 */
public final class MediaItemHandler implements SessionListener {

    @Override
    public void sessionDisconnect(Session session, int reason, String msg, String language, boolean initiator) {
        AppLog.errorFormat("SFTPExplorer", "DISCONNECT",
                (initiator ? "local " : "remote ") + reason + ": " + msg);
    }

    @Override
    public void sessionException(Session session, Throwable t) {
        AppLog.errorFormat("SFTPExplorer", "SESSION", StrUtils.describe(t));
    }
}
