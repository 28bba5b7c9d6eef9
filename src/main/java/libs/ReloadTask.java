package libs;

/**
 * A reload run with a list of arguments once settings have changed; the names it answers to are
 * those of {@link Action3}.
 */
public interface ReloadTask extends Action3 {
}
