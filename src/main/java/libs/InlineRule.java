package libs;

/**
 * A Markdown rule: gives the HTML that replaces each match of its pattern.
 */
public interface InlineRule extends MatcherReplacer {
}
