/*
 * Password-based cipher named PBEWithSHA256And192BitAES-CBC-BC, configured entirely through
 * PbeCipherBase's arguments.
 */
package libs;

public class PbeSha256Aes192Cbc extends PbeCipherBase {
    public PbeSha256Aes192Cbc() {
        super("PBEWithSHA256And192BitAES-CBC-BC", null, true, 2, 4, 192, 128);
    }
}
