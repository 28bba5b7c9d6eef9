/*
 * Cipher provider backed by a BufferedBuffer over KeccakBase(288).
 */
package libs;

public class FixedWidthBuffer
	    extends BaseCipherProvider
	{
	    public FixedWidthBuffer()
	    {
	        super(new BufferedBuffer(new KeccakBase(288)));
	    }
	}
