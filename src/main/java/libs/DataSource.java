package libs;

import java.io.InputStream;
import java.util.Locale;

public abstract class DataSource
{

	/**
	 * Powers of two: 2^-8, 2^-15, 2^-23 and 2^-31.
	 */
	public static final float[] SCALES =
	{ 0.00390625F,
	  3.051758E-005F,
	  1.192093E-007F,
	  4.656613E-010F };

	public final byte kind;

	public int value;

	public DataSource(byte kind)
	{
		super();
		this.kind = kind;
	}

	/**
	 * Instances that carry a value always have kind 0.
	 */
	public DataSource(int b)
	{
		super();
		kind = 0;
		value = b;
	}

	public static float decodeFloat(int encoded)
	{
		// Worked example: encoded 0x100 gives mantissa 256 and radix 0, so the result is 256 ×
		// 2^-8 = 1.0.
		int mantissa = encoded & ~0xff; // Mantissa lives in the upper 24 bits
		int radix = (encoded >> 4) & 0x3; // Bits 4-5 select the scale
		return mantissa * SCALES[radix];
	}

	public abstract FileInfo getOutput();

	public abstract java.lang.String getPath();

	public abstract InputStream openStream();

	public abstract long getLength();

	public abstract int getEntry(int index);

	public abstract ArchiveOptions getMetadata();

	/**
	 * By default a source is not seekable and ignores setPosition.
	 */
	public boolean isSeekable()
	{
		return false;
	}

	public void setPosition(long position)
	{
	}

	public android.graphics.Point getSize()
	{
		return ScreenUtil.getOrientedSize();
	}

	public Integer getIndex()
	{
		return null;
	}

	public java.lang.String format(FormatContext context, Locale locale)
	{
		return java.lang.String.valueOf(value);
	}

	@Override
	public java.lang.String toString()
	{
		switch (kind)
		{
		case 2:
			return "no path!!";
		default:
			return super.toString();
		}
	}

}
