package libs;

public final class NamedIdentifier implements Comparable
{
	public final String identifier;
	public final String name;
	public final int code;
	public final String description;
	public final int level;
	public final int hashValue;
	
	/**
	 * The hash is computed once here from the identifier exactly as given.
	 */
	public NamedIdentifier(int code, int level, String identifier, String name, String description)
	{
		this.identifier = identifier;
		this.name = name;
		this.code = code;
		this.description = description;
		this.level = level;
		this.hashValue = StringUtils.hashString(this.identifier);
	}
	/**
	 * Identifier-only form: name and description are empty, code and level are 0.
	 */
	public NamedIdentifier(String identifier)
	{
		this.identifier = identifier;
		this.name = "";
		this.code = 0;
		this.description = "";
		this.level = 0;
		this.hashValue = StringUtils.hashString(this.identifier);
	}
	@Override
	public final int compareTo(Object o)
	{
		// Casts without checking, so any other type throws ClassCastException; ordering is
		// case-sensitive.
		NamedIdentifier oi = (NamedIdentifier) o;
		return this.identifier.compareTo(oi.identifier);
	}
	@Override
	public final boolean equals(Object o)
	{
		if (o instanceof NamedIdentifier)
		{
			// Matching ignores case, while compareTo and the cached hash use the identifier as
			// given.
			return ((NamedIdentifier)o).identifier.equalsIgnoreCase(this.identifier);
		}
		return false;
	}
	@Override
	public final int hashCode()
	{
		return this.hashValue;
	}
	@Override
	public final String toString()
	{
		return this.identifier;
	}
}
