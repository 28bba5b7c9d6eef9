package libs;

/**
 * Takes the new name the user typed for an item that exists at the target of a copy: the name
 * goes into the state, the choice becomes final and the copy goes on.
 */
public final class ResolveCallback {
    public final CopyOperation operation;
    public final ConflictState state;
    public final byte kind;
    /** The name chosen, or null before one is given. */
    public String newName;

    public ResolveCallback(CopyOperation operation, ConflictState state, byte kind) {
        this.operation = operation;
        this.state = state;
        this.kind = kind;
    }

    /**
     * name is the new name; an empty name aborts (action 0).
     */
    public void resolve(String name) {
        if (StringUtils2.isEmpty(name)) {
            state.fileAction = 0;
            state.folderAction = 0;
        } else {
            newName = name;
        }
        state.commit();
        operation.continueWith(state);
    }
}
