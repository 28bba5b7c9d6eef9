/*
 * Exposes a byte array as a source starting at a fixed offset, so each index passed in is relative
 * to that offset. Reads check the range first, then index the array at off + offset.
 */
package libs;

public final class OffsetByteArray extends ByteSource
{
	public final int offset;
	public final byte[] data;

	public OffsetByteArray(final int offset, final byte[] data)
	{
		// Forces a NullPointerException on a null array before any field is set.
		data.getClass();

		if(offset < 0)
		{
			ErrorLog.fail("Must be zero or greater");
			throw null;
		}

		this.data = data;
		this.offset = offset;
	}

	@Override
	public final long length()
	{
		return data.length - offset;
	}

	@Override
	public final void checkRange(final int off, final int len)
	{
		// Example: a 10-byte array with offset 4 gives length 6. A request with off 3 and len 4
		// ends at index 6, which is >= 6, so it throws. The long cast keeps off + len from
		// overflowing.
		if(len < 0 || off < 0 || off + (long) len - 1 >= length())
		{
			final int pos = off + offset;
			final long len1 = data.length;
			throw OffsetByteArray.<RuntimeException>sneakyThrow(new ByteRangeException(len1, pos, len));
		}
	}

	@Override
	public final byte byteAt(final int off)
	{
		checkRange(off, 1);
		final int pos = off + offset;
		return data[pos];
	}

	@Override
	public final byte[] copyRange(final int off, final int len)
	{
		checkRange(off, len);
		final byte[] tmp = new byte[len];
		final int pos = off + offset;
		java.lang.System.arraycopy(data, pos, tmp, 0, len);
		return tmp;
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
