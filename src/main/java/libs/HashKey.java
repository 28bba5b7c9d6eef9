/*
 * A key whose ordering, equality and hash use only a hash of text, computed once in the
 * constructor.
 */
package libs;

public final class HashKey implements Comparable
{
	public HashKey ( String text, String id, boolean enabled, String path, boolean isFile,
			boolean isValidDir, String label )
	{
		this.text = text;
		this.alias = id;
		this.enabled = enabled;
		// The parameters land in differently named fields: path goes to label, isFile to locked,
		// isValidDir to hidden, and label to publicKey.
		this.label = path;
		this.locked = isFile;
		this.hidden = isValidDir;
		this.publicKey = label;
		
		QuickXorProvider provider = HashUtils.quickXorProvider;
		hashCode_ = StringUtils2.hashString ( this.text );
	}
	
	public int compareTo ( Object another )
	{
		final HashKey h = (HashKey) another;
		// Two keys with different text but the same hash compare as 0 and are equal.
		int delta = Integer.compare ( hashCode_, h.hashCode_ );
		if ( delta != 0 ) return delta;
		return 0;
	}
	
	@Override
	public boolean equals ( Object obj )
	{
		if ( obj instanceof HashKey ) return ((HashKey)obj).hashCode_ == hashCode_;
		else return false;
	}
	
	@Override
	public int hashCode ()
	{ return hashCode_; }
	
	public final int hashCode_;
	public final String text;
	public final String alias;
	public final boolean enabled;
	public String label;
	public final boolean locked;
	public final boolean hidden;
	public final String publicKey;
}
