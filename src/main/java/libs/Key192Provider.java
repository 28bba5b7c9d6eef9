/*
 * Key generator fixed to 192-bit keys drawing from a RandomBytes source.
 */
package libs;

public class Key192Provider extends BaseKeyGenerator
{
	public Key192Provider() {
		super("Tnepres", 192, new RandomBytes());
	}
}
