/*
 * Key generator passing the name HMACMD4, the value 128 and a new RandomBytes to BaseKeyGenerator.
 */
package libs;

public class HmacMd4Mac extends BaseKeyGenerator {
    public HmacMd4Mac() {
        super("HMACMD4", 128, new RandomBytes());
    }
}
