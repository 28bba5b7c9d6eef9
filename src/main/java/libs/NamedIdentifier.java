package libs;

public final class NamedIdentifier implements Comparable
{
	public final String name;
	public final String type;
	public final int notNull;
	public final String defaultValue;
	public final int primaryKey;
	public final int hashValue;
	
	/**
	 * A column of a table: its name, type, NOT NULL flag, default value and primary key position
	 * (as PRAGMA table_info gives them). The hash is computed once here from the name exactly as
	 * given.
	 */
	public NamedIdentifier(int notNull, int primaryKey, String name, String type, String defaultValue)
	{
		this.name = name;
		this.type = type;
		this.notNull = notNull;
		this.defaultValue = defaultValue;
		this.primaryKey = primaryKey;
		this.hashValue = StringUtils.hashString(this.name);
	}
	/**
	 * Name-only form: type and default value are empty, the flags are 0.
	 */
	public NamedIdentifier(String name)
	{
		this.name = name;
		this.type = "";
		this.notNull = 0;
		this.defaultValue = "";
		this.primaryKey = 0;
		this.hashValue = StringUtils.hashString(this.name);
	}
	@Override
	public final int compareTo(Object o)
	{
		// Casts without checking, so any other type throws ClassCastException; ordering is
		// case-sensitive.
		NamedIdentifier oi = (NamedIdentifier) o;
		return this.name.compareTo(oi.name);
	}
	@Override
	public final boolean equals(Object o)
	{
		if (o instanceof NamedIdentifier)
		{
			// Matching ignores case, while compareTo and the cached hash use the name as
			// given.
			return ((NamedIdentifier)o).name.equalsIgnoreCase(this.name);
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
		return this.name;
	}
}
