/*
 * Names the Threefish-1024 IV parameters through a fixed engineToString label.
 */
package libs;

import java.lang.String;

public class Threefish1024IvSpec extends AlgorithmParamsSpi
{
	@Override
	public final String engineToString()
	{
		return "Threefish-1024 IV";
	}
}
