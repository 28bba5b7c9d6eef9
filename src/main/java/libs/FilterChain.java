/*
 * Turns a list of EmWrapper filters into nested FilterCallback values around a starting value.
 */
package libs;

import java.util.ListIterator;

/**
 * Wraps a value with each filter, from the last filter to the first.
 */
public final class FilterChain implements ValueTransform {
	public final java.util.List filters;

	public FilterChain(java.util.List filters) {
		this.filters = filters;
	}

	@Override
	public final ValueNode transform(ValueNode value) {
		java.util.List filters = this.filters;
		// Starting the iterator at size makes previous() walk back from the last filter; with
		// filters [A, B] and value v the result is FilterCallback(A, FilterCallback(B, v)), and an
		// empty list returns v unchanged.
		ReverseIterator reversed = new ReverseIterator(filters.listIterator(filters.size()));
		ValueNode finalValue = value;

		while (true) {
			ListIterator iterator = reversed.iterator;
			if (!iterator.hasPrevious()) {
				return finalValue;
			}

			EmWrapper filter = (EmWrapper) iterator.previous();
			finalValue = new FilterCallback(filter, finalValue, (byte) 14);
		}
	}
}
