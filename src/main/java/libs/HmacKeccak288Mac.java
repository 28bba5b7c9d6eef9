/*
 * Key generator named HMACKECCAK288 that passes 288 and a new RandomBytes to the base.
 */
package libs;

public class HmacKeccak288Mac extends BaseKeyGenerator {
	public HmacKeccak288Mac() {
		super("HMACKECCAK288", 288, new RandomBytes());
	}
}
