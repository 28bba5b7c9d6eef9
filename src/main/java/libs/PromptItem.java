package libs;

/**
 * One question that keyboard-interactive authentication (RFC 4256) asks the user; the answer is
 * not echoed.
 */
public class PromptItem {

    /** The text shown to the user, such as "Password: ". */
    public final String prompt;

    public PromptItem(String prompt) {
        this.prompt = prompt;
    }
}
