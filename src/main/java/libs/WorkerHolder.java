package libs;

/**
 * Holds the worker loop that makes the thumbnails of list rows (menus, scanner and picker
 * lists); the list's scroll listener pauses it during a fling.
 */
public final class WorkerHolder {
    /** The worker loop, made with the holder. */
    public final WorkerLoop worker = new WorkerLoop();
    /** Another name of {@link #worker}. */
    public final WorkerLoop workerLoop = worker;
}
