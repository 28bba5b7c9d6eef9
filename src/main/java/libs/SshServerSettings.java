package libs;

/**
 * What the SSH server gives each of its connections: the server the connection came to, whose
 * accounts hold each user's folder and authorized key.
 */
public final class SshServerSettings {

    /** The server the connection came to. */
    public final ServerContext host;

    public SshServerSettings(ServerContext host) {
        this.host = host;
    }
}
