/*
 * Box with eight 32-bit integer fields, which read and write handle in the same order, from
 * version through duration.
 */
package libs;

import java.nio.ByteBuffer;

public class ExtendedHeaderBox extends BaseBox
{
	public int version;
	public int width;
	public int height;
	public int rate;
	public int channels;
	public int depth;
	public int bitsPerSample;
	public int duration;

	public ExtendedHeaderBox(AtomContext box)
	{
		super(box);
	}

	@Override
	public void write(ByteBuffer dst)
	{
		dst.putInt(version);
		dst.putInt(width);
		dst.putInt(height);
		dst.putInt(rate);
		dst.putInt(channels);
		dst.putInt(depth);
		dst.putInt(bitsPerSample);
		dst.putInt(duration);
	}

	@Override
	public int getSize()
	{
		// write puts out 32 bytes, 4 for each of the eight fields; the size reported here is 8
		// bytes more than that.
		return 40;
	}

	@Override
	public void read(ByteBuffer bb)
	{
		version = bb.getInt();
		width = bb.getInt();
		height = bb.getInt();
		rate = bb.getInt();
		channels = bb.getInt();
		depth = bb.getInt();
		bitsPerSample = bb.getInt();
		duration = bb.getInt();
	}
}
