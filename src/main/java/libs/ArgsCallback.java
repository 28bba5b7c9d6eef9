package libs;

/**
 * A callback run with a list of arguments; the names it answers to are those of {@link Action3}.
 */
public interface ArgsCallback extends Action3 {
}
