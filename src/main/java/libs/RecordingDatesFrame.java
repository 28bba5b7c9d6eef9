package libs;

import java.nio.ByteBuffer;

/**
 * <p/>A temporal reference frame holding date information for the recording.
 */
public class RecordingDatesFrame extends AbstractTextFrame implements FrameBody
{
	
	/* --- Constructors --- */
	public RecordingDatesFrame() { super(); }
	
	public RecordingDatesFrame( byte encoding, String text )
	{
		super(encoding, text );
	}
	
	/**
	 * The buffer and size go unchanged to AbstractTextFrame, which does the parsing.
	 */
	public RecordingDatesFrame( ByteBuffer buffer, int size )
		throws TypedException, StringWrapperException
	{ super(buffer, size); }
	
	/**
	 * Copy constructor.
	 *
	 * @param copy The copied object.
	 */
	public RecordingDatesFrame( RecordingDatesFrame copy )
	{ super(copy); }
	
	/**
	 * Constant, so copies and parsed frames report the same identifier.
	 */
	@Override
	public final String getIdentifier()
	{ return "TRDA"; }
	
}
