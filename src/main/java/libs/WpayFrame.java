/*
 * A frame body whose identifier is the fixed string WPAY; each constructor only forwards its
 * arguments to BaseFrameBody, and the buffer constructor may throw TypedException or
 * StringWrapperException.
 */
package libs;

import java.nio.ByteBuffer;

public class WpayFrame extends BaseFrameBody implements Copyable, FrameBody
{
    public WpayFrame()
    {
        
    }
    
    public WpayFrame(String arg1)
    {
        super(arg1);
    }
    
    public WpayFrame(ByteBuffer buf, int dataSize) throws TypedException, StringWrapperException
    {
        super(buf, dataSize);
    }
    
    public WpayFrame(WpayFrame cgnGeolocation)
    {
        super(cgnGeolocation);
    }

    @Override
    public final String getIdentifier() {
        return "WPAY";
    }
}
