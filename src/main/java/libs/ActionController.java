package libs;

/**
 * Holds the one who waits for the answer about a grid; {@link ActionHandler2} gives that answer.
 */
public class ActionController {
    /** Told the answer. */
    public final GridDecision handler;

    public ActionController(GridDecision handler) {
        this.handler = handler;
    }
}
