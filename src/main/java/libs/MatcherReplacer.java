/*
 * Supplies the replacement text for the match a Matcher currently holds.
 */
package libs;

import java.util.regex.Matcher;

public interface MatcherReplacer {
	String replacementFor(Matcher matcher);
}
