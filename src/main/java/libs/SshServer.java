package libs;

/**
 * The running SFTP server. UsbHelper.sshServer holds it while the server runs, and
 * ReferenceHolder2 passes it to the tasks that stop it.
 */
public final class SshServer {
    /** When the server was started, in milliseconds since the epoch. */
    public final long startedAt = System.currentTimeMillis();
    /** The SSH listener and its sessions; closing it stops the server. */
    public ServerContext context;
}
