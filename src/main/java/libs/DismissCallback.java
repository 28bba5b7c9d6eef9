package libs;

/**
 * Hears that the dialog offering to add files to a waiting task of one type was closed.
 */
public interface DismissCallback {

    /** The dialog for tasks of {@code taskType} was closed. */
    void onDismiss(int taskType);
}
