/*
 * Box holding three one-byte parameters and two lists of ByteBuffer entries. write, getSize and
 * read must agree on one layout, so they change together.
 */
package libs;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class ParamsBox extends BaseBox
{
	public final ArrayList firstBuffers;
	public final ArrayList secondBuffers;
	public int paramOne;
	public int paramTwo;
	public int paramThree;

	public ParamsBox(AtomContext context)
	{
		super(context);
		firstBuffers = new ArrayList();
		secondBuffers = new ArrayList();
	}

	@Override
	public final void write(ByteBuffer buffer)
	{
		// Layout: 1, the three parameters, 0xFF, then 0xE0 ORed with the first count; each entry
		// is a two-byte length, a type byte, then its bytes.
		buffer.put((byte) 1);
		buffer.put((byte) paramOne);
		buffer.put((byte) paramTwo);
		buffer.put((byte) paramThree);
		buffer.put((byte) -1);
		ArrayList spl = firstBuffers;
		buffer.put((byte) (spl.size() | 0xe0));
		int size = spl.size();
		for (int i = 0; i < size; i++)
		{
			ByteBuffer sps = (ByteBuffer) spl.get(i);
			// The length counts the type byte plus payload, e.g. 10 bytes remaining gives 11.
			buffer.putShort((short) (sps.remaining() + 1));
			buffer.put((byte) 103);
			ByteUtils2.writeBuffer(buffer, sps);
		}
		ArrayList ppl = secondBuffers;
		buffer.put((byte) ppl.size());
		int size2 = ppl.size();
		for (int i = 0; i < size2; i++)
		{
			ByteBuffer pps = (ByteBuffer) ppl.get(i);
			buffer.putShort((short) (pps.remaining() + 1));
			buffer.put((byte) 104);
			ByteUtils2.writeBuffer(buffer, pps);
		}
	}

	@Override
	public final int getSize()
	{
		ArrayList spl = firstBuffers;
		int size = spl.size();
		// Each entry costs remaining()+3: two length bytes and the type byte.
		int total = 17;
		for (int i = 0; i < size; i++)
		{
			ByteBuffer sps = (ByteBuffer) spl.get(i);
			total += sps.remaining() + 3;
		}
		ArrayList ppl = secondBuffers;
		int size2 = ppl.size();
		for (int i = 0; i < size2; i++)
		{
			ByteBuffer pps = (ByteBuffer) ppl.get(i);
			total += pps.remaining() + 3;
		}
		return total;
	}

	@Override
	public final void read(ByteBuffer input)
	{
		ByteUtils2.skip(input, 1);
		paramOne = input.get() & 255;
		paramTwo = input.get() & 255;
		paramThree = input.get() & 255;
		input.get();
		// Only the low five bits hold the count, so the first list round-trips only up to 31
		// entries.
		int len = input.get() & 31;
		for (int i = 0; i < len; i++)
		{
			int size = input.getShort();
			int type = input.get() & 63;
			// Masking with 63 matches what write emits: 103 & 63 is 39 and 104 & 63 is 40. A
			// mismatch stops parsing after ErrorLog.illegalState, and entries already added are
			// kept.
			if (39 != type)
			{
				ErrorLog.illegalState();
				return;
			}
			ByteBuffer inElem = ByteUtils2.slice(input, size - 1);
			firstBuffers.add(inElem);
		}

		int lenPPS = input.get() & 255;
		for (int i = 0; i < lenPPS; i++)
		{
			int size = input.getShort();
			int type = input.get() & 63;
			if (40 != type)
			{
				ErrorLog.illegalState();
				return;
			}
			ByteBuffer inElem = ByteUtils2.slice(input, size - 1);
			secondBuffers.add(inElem);
		}
	}
}
