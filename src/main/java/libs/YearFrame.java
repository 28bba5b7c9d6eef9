/*
 * Text frame with the identifier "TYER" that holds a year string. Its constructors build it empty,
 * from an encoding and a year, by parsing a buffer, or as a copy. It can also be built from a
 * TextSource, which sets encoding 0 and copies that source's text.
 */
package libs;

import java.nio.ByteBuffer;

public class YearFrame extends AbstractTextFrame implements FrameBody
{
	public YearFrame()
	{
	}

	public YearFrame(final byte encoding, final String year)
	{
		super(encoding, year);
	}

	public YearFrame(final ByteBuffer buffer, final int length) throws TypedException, StringWrapperException
	{
		super(buffer, length);
	}

	public YearFrame(final TextSource raw)
	{
		setObjectValue((byte) 0, "TextEncoding");
		setObjectValue(raw.getText(), "Text");
	}

	public YearFrame(final YearFrame raw)
	{
		super(raw);
	}

	@Override
	public final String getIdentifier()
	{
		return "TYER";
	}
}
