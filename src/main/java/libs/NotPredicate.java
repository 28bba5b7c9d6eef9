/*
 * Filter that accepts a result item only when none of the listed selector chains matches it
 * through FilterEvaluator; an empty list accepts every item.
 */
package libs;

import java.util.List;

public final class NotPredicate implements ItemFilter {
	public final List predicates;
	public NotPredicate(List list) {
		predicates = list;
	}
	@Override
    public final boolean accept(TaggedHolder holder, ResultItem item) {
		for (final CssSelectorChain itemList2 : (List<CssSelectorChain>) this.predicates) {
			if (FilterEvaluator.matches(holder, itemList2, item)) {
				return false;
			}
		}
		return true;
	}

	@Override
    public final String toString() {
		return "not(" + predicates + ")";
	}
}
