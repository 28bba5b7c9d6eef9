/*
 * Text frame with the identifier "TOFN" that holds a file name. Its constructors delegate to
 * AbstractTextFrame to build it empty, from an encoding and a name, by parsing a buffer, or as a
 * copy.
 */
package libs;

import java.nio.ByteBuffer;

public class FileOwnerFrame extends AbstractTextFrame implements FrameBody, Copyable
{
	public FileOwnerFrame()
	{
	}

	public FileOwnerFrame(final byte encoding, final String filename)
	{
		super(encoding, filename);
	}

	public FileOwnerFrame(final ByteBuffer buffer, final int length) throws TypedException, StringWrapperException
	{
		super(buffer, length);
	}

	public FileOwnerFrame(final FileOwnerFrame raw)
	{
		super(raw);
	}

	@Override
	public final String getIdentifier()
	{
		return "TOFN";
	}
}
