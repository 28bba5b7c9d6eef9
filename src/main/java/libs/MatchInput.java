package libs;

/**
 * What a paragraph matcher is tested against: the paragraph's style (key, a {@link StyleLabel})
 * and its numbering (endpoint, an {@link Endpoint}), each possibly absent.
 */
public class MatchInput {
    public final Maybe key;
    public final Maybe endpoint;

    public MatchInput(Maybe key, Maybe endpoint) {
        this.key = key;
        this.endpoint = endpoint;
    }
}
