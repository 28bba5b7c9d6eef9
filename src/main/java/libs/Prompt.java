package libs;

/**
 * A keyboard-interactive question that was sent to the client, with the answer the client gave.
 */
public class Prompt extends PromptItem {

    /** The client's answer; null until SSH_MSG_USERAUTH_INFO_RESPONSE arrives. */
    public String response;

    public Prompt(String prompt) {
        super(prompt);
    }
}
