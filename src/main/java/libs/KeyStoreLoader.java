package libs;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

/**
 * A named attribute of a certificate (its version, serial number, subject, issuer, key, an
 * extension) that DER-encodes itself into a {@link ByteWriter}; and the loading of key stores.
 */
public interface KeyStoreLoader {
    /** Writes the attribute's DER encoding. */
    void load(ByteWriter out) throws IOException;

    /** The attribute's name ("version", "serialNumber", "subject", "key", ...). */
    String getName();

    /**
     * A key store of the type ("PKCS12", "BKS", "JKS", ...) read from the stream with the
     * password, or an empty one when the stream is null.
     */
    static KeyStore load(InputStream in, char[] password, String type) throws IOException {
        try {
            KeyStore store = KeyStore.getInstance(type);
            store.load(in, password);
            return store;
        } catch (GeneralSecurityException e) {
            throw new IOException("Can't load the " + type + " key store", e);
        }
    }
}
