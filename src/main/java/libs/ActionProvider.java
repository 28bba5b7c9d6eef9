package libs;

/**
 * Gives the actions of an SSH connection access to its session: made for each kind of action
 * asked for.
 */
public final class ActionProvider {
    /** The session the actions run on. */
    public final SshSession session;

    public ActionProvider(SshSession session) {
        this.session = session;
    }
}
