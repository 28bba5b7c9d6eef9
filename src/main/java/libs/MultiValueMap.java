/*
 * Maps a string key to an array of strings, but put always stores a one-element array that
 * replaces any earlier value. getValue returns the first element. equals compares sizes, then the
 * arrays key by key, and toString prints key=value pairs.
 */
package libs;

import java.util.HashMap;

public final class MultiValueMap
{
	public MultiValueMap ()
	{}

	public final String getValue ( String key )
	{
		String[] a = (String[])map_.get ( key );
		// Returns null for an absent key.
		if ( a == null ) return null;
		return a[0];
	}

	public final String[] keys ()
	{
		// The order follows HashMap iteration and is not specified.
		return (String[])map_.keySet().toArray ( new String[0] );
	}

	public final void put ( String key, String value )
	{
		map_.put ( key, new String[] { value } );

	}

	public boolean equals ( Object o )
	{
		if ( o == null ) return false;
		HashMap ohm;
		// Non-MultiValueMap arguments yield false through the caught ClassCastException.
		try
		{ ohm = ((MultiValueMap)o).map_; }
		catch ( ClassCastException cce )
		{ return false; }
		if ( (ohm.size ()) != (map_.size ()) )
			return false;
		final String[] keys = keys ();
		for ( int i = 0; i < keys.length; i++ )
		{

			String[] a = (String[])ohm.get ( keys[i] );
			// A key missing from the other map is treated as an empty array, so its length differs
			// from the one-element array stored here.
			if ( a == null ) a = EMPTY_STRING_ARRAY;
			String[] b = (String[])map_.get ( keys[i] );
			if ( b == null ) b = EMPTY_STRING_ARRAY;

			if ( a.length != b.length )
			{
				return false;
			}
			else
			{
				for ( int j = 0; j < a.length; j++ )
				{
					if ( ! a[j].equals ( b[j] ) )
					{
						return false;
					}
				}
			}
		}
		return true;
	}

	public String toString ()
	{
		StringBuffer sb = new StringBuffer ();
		final String[] keys = keys ();
		for ( int i = 0; i < keys.length; ++i )
		{
			final String key = keys[i];
			String[] a = (String[])map_.get ( key );
			if ( a == null ) a = EMPTY_STRING_ARRAY;
			for ( int j = 0; j < a.length; j++ )
			{
				sb.append ( keys[i] );
				sb.append ( "=" );
				sb.append ( a[j] );
				// Every pair, including the last, is followed by a space.
				sb.append ( " " );
			}
		}
		return sb.toString ();
	}


	public final HashMap map_ = new HashMap ();

	private static final String[] EMPTY_STRING_ARRAY = {};
}
