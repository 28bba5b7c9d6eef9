package libs;

/**
 * What the user chose for items that already exist at the target of a copy: the action for
 * files and for folders (0 abort, 1 resume, 5 keep both, 6 new name, the rest overwrite or skip),
 * and whether each choice is remembered for the rest of the operation. The operation waits on
 * this object until {@link #commit()} is called.
 */
public class ConflictState {
    public int fileAction;
    public int folderAction;
    public boolean rememberFile;
    public boolean rememberFolder;
    /** Set once the choice is final. */
    public boolean committed;

    /**
     * Makes the choice final and wakes the operation waiting for it.
     */
    public synchronized void commit() {
        committed = true;
        notifyAll();
    }
}
