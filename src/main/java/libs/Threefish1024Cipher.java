/*
 * Sets up BaseKeyGenerator for Threefish-1024 with size 1024 and a RandomBytes source.
 */
package libs;

public class Threefish1024Cipher extends BaseKeyGenerator
{

	public Threefish1024Cipher()
	{
		super("Threefish-1024", 1024, new RandomBytes());
	}

}
