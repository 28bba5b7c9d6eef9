package libs;

/**
 * The work of one SSH connection: tasks done for it are queued on the connection's transport.
 */
public class SessionJob implements Job {

    /** The transport of the connection, on which the job's tasks are queued. */
    public final SshServerTransport session;

    public SessionJob(SshServerTransport session) {
        this.session = session;
    }
}
