/*
 * Key factory named PBEwithHmacRIPEMD160, with its settings passed straight to Pbkdf2KeyFactory.
 */
package libs;

public class PbeHmacRipemd160 extends Pbkdf2KeyFactory {
    public PbeHmacRipemd160() {
        super("PBEwithHmacRIPEMD160", null, false, 2, 2, 160, 0);
    }
}
