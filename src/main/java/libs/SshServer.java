package libs;

/**
 * The running SFTP server. UsbHelper.sshServer holds it while the server runs, and
 * ReferenceHolder2 passes it to the tasks that stop it.
 */
public final class SshServer {
    /** When the server was started, in milliseconds since the epoch. */
    public final long startedAt = System.currentTimeMillis();
}
