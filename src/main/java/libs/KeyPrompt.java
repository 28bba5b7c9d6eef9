package libs;

/**
 * Receives the answer given in a prompt dialog, such as an entered key or "ignore".
 */
public interface KeyPrompt {

    /** Called with the answer and the dialog it was given in. */
    void onResult(java.lang.String answer, MessageDialog dialog);

    /** Same as {@link #onResult(java.lang.String, MessageDialog)}. */
    default void respond(java.lang.String answer, MessageDialog dialog) {
        onResult(answer, dialog);
    }
}
