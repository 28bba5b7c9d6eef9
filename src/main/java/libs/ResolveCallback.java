package libs;

/**
 * Takes the new name the user typed for an item that exists at the target of a copy: the name
 * goes to the waiting task and the "new name" choice ends its wait.
 */
public final class ResolveCallback {
    /** The answer of the file-exists dialog (kind 14): the source and the waiting task. */
    public final ResultCallback2 answer;
    /** Whether the choice holds for the rest of the operation. */
    public final boolean remember;

    public ResolveCallback(ResultCallback2 answer, boolean remember) {
        this.answer = answer;
        this.remember = remember;
    }

    /**
     * name is the new name; an empty name aborts (action 0).
     */
    public void resolve(String name) {
        ((ArchiveSource) answer.third).newName = name;
        answer.onChoice(StringUtils2.isEmpty(name) ? 0 : 6, remember);
    }
}
