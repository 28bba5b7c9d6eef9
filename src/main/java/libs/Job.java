package libs;

/**
 * A piece of the SSH server's work, such as the user authentication of one connection: the tasks
 * done for it are queued with it as their owner.
 */
public interface Job extends TaskOwner {
}
