package libs;

import java.io.IOException;
import java.util.Enumeration;

/**
 * Reads one element ahead, so hasMoreElements only checks whether the prefetched element is null.
 */
public final class DerEnumeration implements Enumeration
{
	public final Path parser;
	public Style next;

	public DerEnumeration(byte[] input)
	{
		this.parser = new Path(new ByteSource2(input), input.length, true);
		// Prefetching here makes malformed input fail in the constructor, not at the first
		// nextElement.
		this.next = readNext();
	}

	public final Style readNext()
	{
		try
		{
			// lets the compiler accept the IOException handler below
			if (false)
			{
				throw (IOException) null;
			}
			return parser.readObject();
		}
		catch (IOException e)
		{
			// Rethrown as EncodingFailure because Enumeration methods cannot throw IOException.
			throw new EncodingFailure("malformed DER construction: " + e, e, (byte) 0);
		}
	}

	@Override
	public boolean hasMoreElements()
	{
		return next != null;
	}

	@Override
	public java.lang.Object nextElement()
	{
		Style o = next;
		// The following element is parsed before this one is returned, so a parse error surfaces
		// one call early.
		next = readNext();
		return o;
	}
}
