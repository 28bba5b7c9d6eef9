package libs;

import java.util.Locale;

/**
 * A typed value of a binary resource file (compiled XML or resource table): its kind and its
 * 32-bit data, shown as XML text by {@link #format}.
 */
public abstract class ResEntry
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

	public ResEntry(byte kind)
	{
		super();
		this.kind = kind;
	}

	/**
	 * Instances that carry a value always have kind 0.
	 */
	public ResEntry(int b)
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
