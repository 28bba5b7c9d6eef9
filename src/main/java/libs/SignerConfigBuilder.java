package libs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import javax.crypto.Cipher;
import javax.crypto.EncryptedPrivateKeyInfo;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * One signer as the signing options describe it: a key store entry or a private key file with
 * its certificate file, the passwords that open them, and the signer's own settings.
 * {@link #load(SignerSession)} reads the private key and the certificates.
 */
public final class SignerConfigBuilder {
    /** How the signer is named in messages ("signer #1", "stamp signer"). */
    public String name;
    /** The lowest API level this signer is for, 0 for all. */
    public int minSdkVersion;
    public String keystoreFile;
    public String keyAlias;
    public String keystorePassword;
    public String keyPassword;
    /** How passwords are turned into bytes; null for the platform's default. */
    public Charset passwordCharset;
    public String v1SignerName;
    public String keystoreType;
    public String keystoreProviderName;
    public String keystoreProviderClass;
    public String keystoreProviderArg;
    public String kmsType;
    public String kmsKeyAlias;
    public String keyFile;
    public String certFile;
    public SigningLineage lineage;
    /** Set by {@link #load(SignerSession)}. */
    public PrivateKey privateKey;
    public List<X509Certificate> certificates;
    /** The password of the private key file, read by {@link #load(SignerSession)}; null for none. */
    private char[] keyFilePassword;

    /** Whether no option was given for this signer. */
    public boolean isEmpty() {
        return this.name == null && this.minSdkVersion == 0 && this.keystoreFile == null && this.keyAlias == null
                && this.keystorePassword == null && this.keyPassword == null && this.passwordCharset == null
                && this.v1SignerName == null && this.keystoreType == null && this.keystoreProviderName == null
                && this.keystoreProviderClass == null && this.keystoreProviderArg == null && this.kmsType == null
                && this.kmsKeyAlias == null && this.keyFile == null && this.certFile == null && this.lineage == null;
    }

    /**
     * Reads the private key and certificates, from the key store when one is given, otherwise
     * from the key and certificate files. Every failure is reported as a CryptoException.
     */
    public void load(SignerSession session) throws CryptoException {
        try {
            if (this.keystoreFile != null) {
                if (this.keyFile != null) {
                    throw new CryptoException("--ks and --key may not be specified at the same time");
                }
                if (this.certFile != null) {
                    throw new CryptoException("--ks and --cert may not be specified at the same time");
                }
                loadFromKeyStore(session);
            } else if (this.keyFile != null) {
                this.keyFilePassword = this.keyPassword != null
                        ? session.getPassword(this.keyPassword, "Private key password for " + this.name, charset())
                        : null;
                loadFromFiles();
            } else if (this.kmsType != null) {
                throw new CryptoException("Key Management Service (KMS) type " + this.kmsType + " is not supported");
            } else {
                throw new CryptoException("KeyStore (--ks) or private key file (--key) must be specified");
            }
        } catch (IOException | GeneralSecurityException | ReflectiveOperationException e) {
            throw new CryptoException(e.getMessage(), e);
        }
    }

    private Charset charset() {
        return this.passwordCharset != null ? this.passwordCharset : Charset.defaultCharset();
    }

    private KeyStore newKeyStore() throws GeneralSecurityException, ReflectiveOperationException, CryptoException {
        String type = this.keystoreType != null ? this.keystoreType : KeyStore.getDefaultType();
        if (this.keystoreProviderName != null) {
            return KeyStore.getInstance(type, this.keystoreProviderName);
        }
        if (this.keystoreProviderClass != null) {
            Class<?> providerClass = Class.forName(this.keystoreProviderClass);
            if (!Provider.class.isAssignableFrom(providerClass)) {
                throw new CryptoException("Keystore Provider class " + this.keystoreProviderClass + " not subclass of " + Provider.class.getName());
            }
            Provider provider = this.keystoreProviderArg != null
                    ? (Provider) providerClass.getConstructor(String.class).newInstance(this.keystoreProviderArg)
                    : (Provider) providerClass.getConstructor().newInstance();
            return KeyStore.getInstance(type, provider);
        }
        return KeyStore.getInstance(type);
    }

    private void loadFromKeyStore(SignerSession session) throws IOException, GeneralSecurityException, ReflectiveOperationException, CryptoException {
        KeyStore keyStore = newKeyStore();
        char[] storePassword = this.keystorePassword != null
                ? session.getPassword(this.keystorePassword, "Keystore password for " + this.name, charset())
                : null;
        // "NONE" names a key store that is no file, such as a hardware token.
        if ("NONE".equals(this.keystoreFile)) {
            keyStore.load(null, storePassword);
        } else {
            InputStream in = new FileInputStream(this.keystoreFile);
            try {
                keyStore.load(in, storePassword);
            } finally {
                in.close();
            }
        }
        String alias = this.keyAlias;
        if (alias == null) {
            // Without an alias the store must hold exactly one key.
            Enumeration<String> aliases = keyStore.aliases();
            while (aliases.hasMoreElements()) {
                String candidate = aliases.nextElement();
                if (keyStore.isKeyEntry(candidate)) {
                    if (alias != null) {
                        throw new CryptoException(this.keystoreFile + " contains multiple key entries. --ks-key-alias option must be used to specify which entry to use.");
                    }
                    alias = candidate;
                }
            }
            if (alias == null) {
                throw new CryptoException(this.keystoreFile + " does not contain key entries");
            }
        } else if (!keyStore.isKeyEntry(alias)) {
            throw new CryptoException(this.keystoreFile + " entry \"" + alias + "\" does not contain a key");
        }
        char[] password = this.keyPassword != null
                ? session.getPassword(this.keyPassword, "Key \"" + alias + "\" password for " + this.name, charset())
                : storePassword;
        Key key = keyStore.getKey(alias, password);
        if (!(key instanceof PrivateKey)) {
            throw new CryptoException(this.keystoreFile + " entry \"" + alias + "\" does not contain a private key. It contains a key of algorithm: " + (key == null ? null : key.getAlgorithm()));
        }
        this.privateKey = (PrivateKey) key;
        Certificate[] chain = keyStore.getCertificateChain(alias);
        if (chain == null || chain.length == 0) {
            throw new CryptoException(this.keystoreFile + " entry \"" + alias + "\" does not contain certificates");
        }
        this.certificates = new ArrayList<>(chain.length);
        for (Certificate certificate : chain) {
            this.certificates.add((X509Certificate) certificate);
        }
    }

    private void loadFromFiles() throws IOException, GeneralSecurityException, CryptoException {
        if (this.certFile == null) {
            throw new CryptoException("Certificate file (--cert) must be specified");
        }
        byte[] encoded = Files.readAllBytes(new File(this.keyFile).toPath());
        PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(encoded);
        if (this.keyFilePassword != null) {
            EncryptedPrivateKeyInfo encrypted = null;
            try {
                encrypted = new EncryptedPrivateKeyInfo(encoded);
            } catch (IOException e) {
                // Not encrypted: the key is read as it is.
            }
            if (encrypted != null) {
                Cipher cipher = Cipher.getInstance(encrypted.getAlgName());
                Key secret = SecretKeyFactory.getInstance(encrypted.getAlgName())
                        .generateSecret(new PBEKeySpec(this.keyFilePassword));
                cipher.init(Cipher.DECRYPT_MODE, secret, encrypted.getAlgParameters());
                spec = encrypted.getKeySpec(cipher);
            }
        }
        PrivateKey key = null;
        // The PKCS #8 encoding names its algorithm; the usual ones are tried in turn.
        for (String algorithm : new String[]{"RSA", "EC", "DSA"}) {
            try {
                key = KeyFactory.getInstance(algorithm).generatePrivate(spec);
                break;
            } catch (GeneralSecurityException e) {
                // Not this algorithm: try the next one.
            }
        }
        if (key == null) {
            throw new CryptoException("Failed to load PKCS #8 encoded private key from " + this.keyFile);
        }
        this.privateKey = key;
        InputStream in = new FileInputStream(this.certFile);
        try {
            Collection<? extends Certificate> loaded = CertificateFactory.getInstance("X.509").generateCertificates(in);
            if (loaded.isEmpty()) {
                throw new CryptoException("No certificates found in " + this.certFile);
            }
            this.certificates = new ArrayList<>(loaded.size());
            for (Certificate certificate : loaded) {
                this.certificates.add((X509Certificate) certificate);
            }
        } finally {
            in.close();
        }
    }
}
