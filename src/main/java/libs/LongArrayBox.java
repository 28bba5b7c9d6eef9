/*
 * Record that holds a count-prefixed list of unsigned 32-bit values, kept as longs, after the base
 * record's own data.
 */
package libs;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class LongArrayBox extends BinaryRecordBase
{
	public long[]    values;


	public LongArrayBox(AtomContext parent)
	{
		super(parent);
	}


	@Override
	public void write(ByteBuffer out)
	{
		super.write(out);
		out.putInt(values.length);
		for (int y = 0; y < values.length; y++)
		{
			out.putInt((int)values[y]);
		}
	}

	@Override
	public int getSize()
	{
		return values.length * 4 + 16;
	}


	@Override
	public void read(ByteBuffer in)
	{
		super.read(in);
		int numcount = in.getInt();
		// The count is checked against the bytes left before allocating, so a negative or
		// oversized count fails without creating a huge array.
		if (numcount < 0 || numcount > in.remaining() / 4)
		{
			throw new BufferUnderflowException();
		}
		values = new long[numcount];
		for (int y = 0; y < numcount; y++)
		{
			// Masking reads the int as unsigned: the bytes FF FF FF FF give 4294967295, not -1.
			values[y] = (long)in.getInt() & 0xFFFFFFFFL;
		}		
	}
}
