/*
 * Passes the secp521r1 curve name and the SHA-512 digest name to EcdhKex.
 */
package libs;

public class Secp521Sha512Params extends EcdhKex
{

	public Secp521Sha512Params()
	{
		super("secp521r1", "SHA-512");
	}

}
