package libs;

/** Told when the state of a file operation changes (state 2: the operation ended). */
public interface ChangeListener {
    void onStateChanged(int state, String path, FileInfo info);
}
