/*
 * Loads a key store from raw bytes, selects one key entry, and writes its private key and X.509
 * certificate chain back into fields. The caller sets the store type, passwords, bytes and
 * optional alias on the public fields, then calls loadKeyAndCertificates, which fills privateKey
 * and certificates. All fields are typed Object and cast on use, so a value of the wrong type
 * throws ClassCastException.
 */
package libs;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;

public final class KeyStoreKeyLoader {
    /**
     * Filled with the chain as X509Certificate objects, and left unchanged when the entry has no
     * chain.
     */
    public java.lang.Object certificates; // ArrayList<X509Certificate>
    public java.lang.Object keyAlias;    // String
    public java.lang.Object keyPassword; // String
    public java.lang.Object keyStoreData;   // byte[], raw keystore bytes
    public java.lang.Object privateKey;  // PrivateKey
    public java.lang.Object storePassword; // String
    public java.lang.Object storeType;  // String

    public KeyStoreKeyLoader() {
    }

    public void loadKeyAndCertificates() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        java.lang.String type = (java.lang.String) storeType;
        if (type == null) {
            // A null storeType falls back to the platform's default key store type.
            type = KeyStore.getDefaultType();
        }
        KeyStore keyStore = Bytes.newKeyStore(type);

        // storePassword must be set; null here throws NullPointerException before anything is
        // loaded.
        char[] chars = ((java.lang.String) storePassword).toCharArray();
        byte[] ksBytes = (byte[]) keyStoreData;
        // With no bytes the store is initialised empty, so the alias checks below then end in
        // IOException.
        if (ksBytes != null) {
            libs.ByteSource2 mks = null;
            try {
                mks = new libs.ByteSource2(ksBytes);
                keyStore.load(mks, chars);
            } finally {
                // The stream is closed in the finally block even when load throws, for example on
                // a wrong store password.
                ByteUtils2.closeStream(mks);
            }
        } else {
            keyStore.load(null, chars);
        }

        try {
            java.lang.String p = (java.lang.String) keyAlias;
            // Without an alias the store must hold exactly one key entry: aliases a (certificate
            // only) and b (key) select b, while two key entries throw on the second one found.
            if (null == p) {
                Enumeration<java.lang.String> as = keyStore.aliases();
                if (null != as) {
                    while (as.hasMoreElements()) {
                        p = as.nextElement();
                        if (keyStore.isKeyEntry(p)) {
                            if (null != (java.lang.String) keyAlias) {
                                throw new IOException("Key contains multiple key entries. --ks-key-alias option must be used to specify which entry to use.");
                            }
                            // The chosen alias is written back to the field, so it stays set for
                            // later calls even if a step further on fails.
                            keyAlias = p;
                        }
                    }
                }
                if (null == (java.lang.String) keyAlias) {
                    throw new IOException("Key does not contain key entries");
                }
            }
            java.lang.String ksKeyAlias = (java.lang.String) keyAlias;
            if (!keyStore.isKeyEntry(ksKeyAlias)) {
                throw new IOException("Key entry \"" + ksKeyAlias + "\" does not contain a key");
            }
            java.lang.String kp = (java.lang.String) keyPassword;
            // The key password falls back to the store password when none is given.
            java.security.Key key = kp != null ? keyStore.getKey(ksKeyAlias, ((java.lang.String) keyPassword).toCharArray()) : keyStore.getKey(ksKeyAlias, chars);
            if (key == null) {
                throw new IOException("Key entry \"" + ksKeyAlias + "\" does not contain a key");
            }
            if (!(key instanceof PrivateKey)) {
                throw new IOException("Key entry \"" + ksKeyAlias + "\" does not contain a private key. It contains a key of algorithm: " + key.getAlgorithm());
            }
            // privateKey is assigned before the chain check, so it stays set even when the method
            // returns early below.
            privateKey = (PrivateKey) key;
            Certificate[] certs = keyStore.getCertificateChain(ksKeyAlias);
            if (certs == null || certs.length == 0) {
                // A missing or empty chain is only reported, not thrown.
                ErrorLog.reportError(StringConcat.concat("Key entry \"", ksKeyAlias, "\" does not contain certificates"));
                return;
            }

            certificates = new ArrayList(certs.length);
            int length = certs.length;
            // Each chain entry is cast to X509Certificate, so any other certificate type throws
            // ClassCastException.
            for (int i = 0; i < length; i++) {
                ((ArrayList<X509Certificate>) certificates).add((X509Certificate) certs[i]);
            }
        } catch (UnrecoverableKeyException ukx) {
            // UnrecoverableKeyException is rethrown as IOException that names the alias and
            // carries the original message.
            throw new IOException("Failed to obtain key with alias \"" + ((java.lang.String) keyAlias) + "\" from Key. Wrong password? > " + ukx.getMessage());
        }
    }
}
