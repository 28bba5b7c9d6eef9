/*
 * Holds "name:value" or "name:*" strings and checks whether a name and integer value pair is
 * allowed.
 */
package libs;

import java.util.ArrayList;

public class WildcardList extends BaseConfig2
{
	public final ArrayList entries;

	public final int initialCapacity;

	public final int maxCapacity;

	public final char separator;
	
	public WildcardList()
	{
		entries = new ArrayList();
		initialCapacity = 65536;
		maxCapacity = 327680;
		separator = (char) 32768;
	}

	/**
	 * Returns false when isEnabled(1) is false. Otherwise it returns true for an empty list, or on
	 * an exact match: name "a" with value 5 matches "a:5" or "a:*", but not "a:50".
	 */
	public final boolean containsEntry(int value, java.lang.String s)
	{
		boolean b = this.isEnabled(1);
		if (!b) {
			return b;
		}
		// An empty list allows everything
		if (this.entries.size() == 0) {
			return true;
		}
		java.lang.String withValue = s + ':' + value;
		java.lang.String wildcard = StringHelper.concatStrings(s, ":*");
		int size = this.entries.size();
		for (int i = 0; i < size; i++) {
			java.lang.String entry = (java.lang.String) this.entries.get(i);
			if (entry.equals(withValue) || entry.equals(wildcard)) {
				return true;
			}
		}
		return false;
	}
}
