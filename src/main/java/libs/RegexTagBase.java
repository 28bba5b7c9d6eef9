package libs;

import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public abstract class RegexTagBase extends TagBase implements ListingConfigurable {

	public Matcher matcher = null;
	public Pattern pattern = null;
	public MatchResult matchResult = null;
	public final TagWriter output;

	/**
	 * Class constructor, for regex tag readers. Only case-sensitive matches
	 * will be supported
	 * 
	 * @param regex
	 *            regular expression, used for {@link #matchFull(String)
	 *            matching}
	 */
	public RegexTagBase(java.lang.String regex) {
		// Flags 0: matching is case-sensitive, and '.' does not match line terminators.
		compilePattern(0, regex);
		output = new TagWriter();
	}

	/**
	 * Class constructor, for regex tag readers whose pattern lets '.' also
	 * match line terminators
	 * 
	 * @param regex
	 *            regular expression, used for {@link #matchFull(String)
	 *            matching}
	 * @param mode
	 *            not used
	 */
	public RegexTagBase(java.lang.String regex, int mode) {
		// Always compiles with DOTALL; the value of mode is ignored.
		compilePattern(Pattern.DOTALL, regex);
		output = new TagWriter();
	}

	/**
	 * Feeds a value to the output, filling in missing date formats from
	 * {@link #defaultFormat()}; a null value is replaced by the default
	 * 
	 * @param result
	 *            value to pass to the output
	 */
	@Override
	public final void publish(ListingConfig result) {
		if (output != null) {
			final ListingConfig defaults = defaultFormat();
			if (result != null) {
				java.lang.String action = result.dateFormat;
				java.lang.String input = result.altDateFormat;
				final boolean admin = action == null;
				final boolean flag = input == null;
				// A new ListingConfig is built only when a format is missing. Otherwise the caller's
				// instance is passed on unchanged.
				if (admin || flag) {
					action = admin ? defaults.dateFormat : action;
					input = flag ? defaults.altDateFormat : input;
					result = new ListingConfig(result.kind, action, input, result.flag);
				}
			} else {
				// A null value becomes the defaults, so the output always receives a value.
				result = defaults;
			}
			output.apply(result);
		}
	}

	/**
	 * On bad syntax the error is reported, not thrown, and pattern keeps its previous value, which
	 * is null on construction.
	 */
	public final void compilePattern(int compileFlags, java.lang.String regex) {
		try {
			pattern = Pattern.compile(regex, compileFlags);
		} catch (PatternSyntaxException pse) {
			ErrorLog.report("Unparseable regex supplied: " + regex);
		}
	}

	/**
	 * @return the default value used to fill in missing formats
	 * @see #publish(ListingConfig)
	 */
	public ListingConfig defaultFormat() {
		// Returns a new instance on each call, so callers may hold it.
		return new ListingConfig("MVS", "yyyy/MM/dd HH:mm", null, true);
	}

	/**
	 * Accessor to regexp match groups
	 * 
	 * @param groupNumber
	 *            with zero representing the entire expression. The
	 *            implementation is delegated to
	 *            {@link MatchResult#group(int) the underlying matcher's}
	 * @return the numbered group in the last match, if any
	 */
	public final java.lang.String group(int groupNumber) {
		return matchResult == null ? null : matchResult.group(groupNumber);
	}

	/**
	 * Invokes {@link Pattern#matcher(CharSequence) getting a matcher} and
	 * testing the input against the {@link Matcher#matches() full expression}
	 * 
	 * @param input
	 *            to test
	 * @return true if the regex itself matched in whole
	 */
	public final boolean matchFull(java.lang.String input) {
		// Cleared first so that a failed match leaves group() returning null instead of groups
		// from an earlier match.
		matchResult = null;
		matcher = pattern.matcher(input);
		if (matcher.matches()) {
			// The snapshot stays valid even if the matcher is reused.
			matchResult = matcher.toMatchResult();
		}
		return matchResult != null;
	}

}
