package libs;

import java.nio.ByteBuffer;

/**
 * <p/>A text frame with the identifier TFLT.
 */
public class FileTypeFrame extends AbstractTextFrame implements Copyable, FrameBody
{
	
	/* --- Constructors --- */
	public FileTypeFrame() { super(); }
	
	public FileTypeFrame( byte encoding, String text )
	{
		super(encoding, text );
	}
	
	/**
	 * Parsing, and the exceptions it may throw, are left to AbstractTextFrame.
	 */
	public FileTypeFrame( ByteBuffer buffer, int size )
		throws TypedException, StringWrapperException
	{ super(buffer, size); }
	
	/**
	 * Copy constructor.
	 *
	 * @param copy The copied object.
	 */
	public FileTypeFrame( FileTypeFrame copy )
	{ super(copy); }
	
	/**
	 * The same for every instance, whatever constructor was used.
	 */
	@Override
	public final String getIdentifier()
	{ return "TFLT"; }
	
}
