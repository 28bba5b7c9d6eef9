/*
 * Key factory for the PBEWithMD5And256BitAES-CBC-OpenSSL algorithm, fixed entirely by its
 * superclass arguments.
 */
package libs;

public class Md5Aes256OpenSslKeyFactory extends Pbkdf2KeyFactory {
    public Md5Aes256OpenSslKeyFactory() {
        super("PBEWithMD5And256BitAES-CBC-OpenSSL", null, true,3,0,256,128);
    }
}
