package libs;

public class Set extends Pbkdf2KeyFactory {
    /**
     * Every argument is a constant, so all instances share one configuration.
     */
    public Set() {
        super("PBEWithMD5And256BitAES-CBC-OpenSSL", null, true,3,0,256,128);
    }
}
