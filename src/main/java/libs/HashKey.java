package libs;

public final class HashKey implements Comparable
{
	public HashKey ( String text, String id, boolean enabled, String path, boolean isFile,
			boolean isValidDir, String label )
	{
		text_ = text;
		id_ = id;
		enabled_ = enabled;
		path_ = path;
		isFile_ = isFile;
		isValidDir_ = isValidDir;
		label_ = label;
		
		ThemeColors provider = HashUtils.quickXorProvider;
		// The hash depends on the text alone, so equals, hashCode and compareTo ignore every other
		// field.
		hashCode_ = StringUtils2.hashString ( text_ );
	}
	
	public int compareTo ( Object another )
	{
		final HashKey h = (HashKey) another;
		int delta = hashCode_ - h.hashCode_;
		if ( delta != 0 ) return delta;
		return 0;
	}
	
	@Override
	public boolean equals ( Object obj )
	{
		// Keys whose text hashes match are equal.
		if ( obj instanceof HashKey ) return ((HashKey)obj).hashCode_ == hashCode_;
		else return false;
	}
	
	@Override
	public int hashCode ()
	{ return hashCode_; }
	
	public final int hashCode_;
	public final String text_;
	public final String id_;
	public final boolean enabled_;
	public String path_;
	public final boolean isFile_;
	public final boolean isValidDir_;
	public final String label_;
}
