/*
 * Key factory preset for the algorithm name PBEWithSHA256And128BitAES-CBC-BC with fixed settings.
 */
package libs;

public class Item extends Pbkdf2KeyFactory {
    public Item() {
        super("PBEWithSHA256And128BitAES-CBC-BC", null, true, 2, 4, 128, 128);
    }
}
