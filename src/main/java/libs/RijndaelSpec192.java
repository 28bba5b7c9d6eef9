/*
 * Key generator preset for 192-bit Rijndael keys drawing on RandomBytes.
 */
package libs;

public class RijndaelSpec192 extends BaseKeyGenerator {
	public RijndaelSpec192(){
		super( "Rijndael", 192, 
				new RandomBytes());
	}
}
