/*
 * Wraps a string as a key that compares and tests equal ignoring case, with its hash computed once
 * in the constructor by StringUtils2.hashString.
 */
package libs;

public final class CaseInsensitiveKey implements Comparable
{
	public final String key;
	// precomputed hash of the key
	public final int hash;
	
	public CaseInsensitiveKey(String key)
	{
		this.key = key;
		hash = StringUtils2.hashString(key);
	}
	
	public final int compareTo(Object another)
	{
		// Throws ClassCastException when another is not a CaseInsensitiveKey.
		return key.compareToIgnoreCase(((CaseInsensitiveKey)another).key);
	}
	
	public final boolean equals(Object another)
	{
		return another instanceof CaseInsensitiveKey && ((CaseInsensitiveKey)another).key.equalsIgnoreCase(key);
	}
	
	public final int hashCode()
	{
		return hash;
	}
	
	public final String toString()
	{
		return key;
	}
}
