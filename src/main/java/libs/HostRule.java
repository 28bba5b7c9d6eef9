/*
 * Matches host names against one rule picked by a type code: exact equality, negation of a parsed
 * sub-rule, an anchored glob regex, or a list of parsed sub-rules where any match wins. The
 * constructor stores a rule-specific object in value, and matches casts it back by the same code.
 */
package libs;

import java.util.ArrayList;
import java.util.regex.Pattern;

public final class HostRule implements HostMatcher {

	// 1: exact host, 2: negated rule, 3: wildcard, otherwise comma-separated alternatives
	public final byte type;

	public final java.lang.Object value;

	public HostRule(byte mod, java.lang.String name) throws CertificateException2 {
		switch ((this.type=mod)) {
		case 1:
			this.value = name;
			break;
		case 2:
			// Drops the first character before parsing; matches inverts the result.
			this.value = PatternMatcherFactory.parse(name.substring(1));
			break;
		case 3:
			// Dots and brackets are escaped before * and ? are rewritten, so the dots those
			// produce stay regex wildcards; "a?.b*" becomes ^a.\.b.*$.
			this.value = Pattern.compile("^"+name.replace("[", "\\[").replace("]", "\\]").replace(".", "\\.")
					.replace("*", ".*").replace("?", ".")+"$");
			break;
		default:
			final ArrayList<HostMatcher> list = new ArrayList<>();
			for(final java.lang.String el : name.split(",")) {
				list.add(PatternMatcherFactory.parse(el));
			}
			this.value = list;
			break;
		}
	}

	@Override
	public final boolean matches(final java.lang.String host) {
		final java.lang.Object obj = value;
		switch (type) {
		case 0:
			// Returns true on the first matching alternative; an empty list matches nothing.
			for(final java.lang.Object el : ((ArrayList<HostMatcher>)obj)) {
				if (((HostMatcher)el).matches(host))
					return true;
			}
			return false;
		case 1:
			return ((java.lang.String)obj).equals(host);
		case 2:
			return !((HostMatcher)obj).matches(host);
		default:
			return ((Pattern)obj).matcher(host).matches();
		}
	}

	@Override
	public java.lang.String toString() {
		switch (type) {
		case 3:
			return "WildcardHostMatcher["+value+"]";

		default:
			return super.toString();
		}
	}

}
