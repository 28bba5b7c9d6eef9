/*
 * Reads and writes a segment index box body after the fields handled by PackedIntField. Its
 * category, printed as version, chooses 32-bit (0) or 64-bit storage for earliest time and first
 * offset. Each reference is packed into three 32-bit words.
 */
package libs;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class SegmentIndexBox extends PackedIntField
{
	public long referenceId; // uint32
	public long timescale; // uint32
	public long earliestPresentationTime; // uint32(v:0) ; or uint64(v:1)
	public long firstOffset; // uint32(v:0) ; or uint64(v:1)
	public int reserved; // uint16
	public int referenceCount; // uint16

	/**
	 * Holds referenceCount entries; write indexes it up to referenceCount, so the two must agree.
	 */
	public SegmentReference[] references;

	public SegmentIndexBox(AtomContext header)
	{
		super(header);
	}

	@Override
	public final void write(ByteBuffer buf)
	{
		super.write(buf);
		buf.putInt((int) referenceId);
		buf.putInt((int) timescale);
		if (category == 0)
		{
			buf.putInt((int) earliestPresentationTime);
			buf.putInt((int) firstOffset);
		}
		else
		{
			buf.putLong(earliestPresentationTime);
			buf.putLong(firstOffset);
		}
		buf.putShort((short) reserved);
		buf.putShort((short) referenceCount);
		for (int i = 0; i < referenceCount; i++)
		{
			SegmentReference reference = references[i];
			// Word 1 holds the type in bit 31 and the size in the low 31 bits. For example, type
			// true with size 1000 gives 0x800003E8. The size is not masked, so it must fit in 31
			// bits.
			long refInt = reference.referenceType ? 1 : 0;
			refInt = refInt << 31;
			refInt = refInt | reference.referencedSize;
			long sapInt = 0;
			if (reference.startsWithSap)
			{
				// The int literal sign-extends in the long, but only the low 32 bits are written.
				sapInt = 0x80000000;
			}
			// Word 3 holds the SAP flag in bit 31, the type in bits 28-30 and the delta in the low
			// 28 bits.
			sapInt = sapInt | (reference.sapType & 0x07) << 28;
			sapInt = sapInt | reference.sapDeltaTime & 0x0FFFFFFF;
			buf.putInt((int) refInt);
			buf.putInt((int) reference.subsegmentDuration);
			buf.putInt((int) sapInt);
		}
	}

	@Override
	public final int getSize()
	{
		// Each reference adds three 4-byte words.
		return 40 + 12 * referenceCount;
	}

	@Override
	public final void read(ByteBuffer buf)
	{
		super.read(buf);
		// Masking keeps the uint32 fields non-negative in the long.
		referenceId = buf.getInt() & 0xFFFFFFFFL;
		timescale = buf.getInt() & 0xFFFFFFFFL;
		if (category == 0)
		{
			earliestPresentationTime = buf.getInt() & 0xFFFFFFFFL;
			firstOffset = buf.getInt() & 0xFFFFFFFFL;
		}
		else
		{
			earliestPresentationTime = buf.getLong();
			firstOffset = buf.getLong();
		}
		reserved = buf.getShort();
		// Masked to 0..65535, so a count above 32767 does not turn negative.
		referenceCount = buf.getShort() & 0xFFFF;
		references = new SegmentReference[referenceCount];
		for (int i = 0; i < referenceCount; i++)
		{
			long refTypeSize = buf.getInt() & 0xFFFFFFFFL;
			long subDuration = buf.getInt() & 0xFFFFFFFFL;
			long sapInfo = buf.getInt() & 0xFFFFFFFFL;
			SegmentReference ref = new SegmentReference();
			// The shifts work on the masked 32-bit values. For example, sapInfo 0x90000010 gives
			// startsWithSap true, sapType 1 and sapDeltaTime 16.
			ref.referenceType = (refTypeSize >> 31) == 1;
			ref.referencedSize = refTypeSize & 0x7FFFFFFF;
			ref.subsegmentDuration = subDuration;
			ref.startsWithSap = (sapInfo >> 31) == 1;
			ref.sapType = (int) (sapInfo >> 28) & 0x07;
			ref.sapDeltaTime = sapInfo & 0x0FFFFFFF;
			references[i] = ref;
		}
	}

	@Override
	public final String toString()
	{
		// Prints category as version and number as flags.
		return "SegmentIndexBox [reference_ID=" + referenceId + ", timescale=" + timescale
				+ ", earliest_presentation_time=" + earliestPresentationTime + ", first_offset=" + firstOffset
				+ ", reserved=" + reserved + ", reference_count=" + referenceCount + ", references="
				+ Arrays.toString(references) + ", version=" + category + ", flags=" + number + ", header=" + header
				+ "]";
	}

}
