package libs;

import android.app.Activity;

import com.fenbemex.widgets.MiCombo;

import java.io.OutputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Key store files (JKS, PKCS12, BKS): creating, reading and writing them, and the dialog that
 * lists a store's entries by alias.
 */
public final class KeyStoreUtils {

    /**
     * Key store bytes for signing; nothing sets it, and the signing code reads it into a local it
     * never uses (kept from the first commit).
     */
    public static byte[] data;

    private KeyStoreUtils() {
    }

    /**
     * Shows the certificates (a certificate file's, or an APK's signature block's) in a dialog
     * titled {@code title}: for each its subject, issuer, serial number, validity, signature
     * algorithm and SHA-256 fingerprint. Entries that are no X.509 certificates are left out.
     */
    public static void showCertificateInfo(Activity activity, ArrayList certificates, java.lang.String title) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Object item : certificates) {
            if (!(item instanceof java.security.cert.X509Certificate)) {
                continue;
            }
            java.security.cert.X509Certificate certificate = (java.security.cert.X509Certificate) item;
            StringBuilder fingerprint = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("SHA-256").digest(certificate.getEncoded())) {
                if (fingerprint.length() > 0) {
                    fingerprint.append(':');
                }
                fingerprint.append(java.lang.String.format(java.util.Locale.ROOT, "%02X", b & 0xFF));
            }
            if (text.length() > 0) {
                text.append("\n\n");
            }
            text.append("Subject: ").append(certificate.getSubjectX500Principal().getName())
                    .append("\nIssuer: ").append(certificate.getIssuerX500Principal().getName())
                    .append("\nSerial: ").append(certificate.getSerialNumber().toString(16).toUpperCase(java.util.Locale.ROOT))
                    .append("\nValid: ").append(certificate.getNotBefore()).append(" - ").append(certificate.getNotAfter())
                    .append("\nAlgorithm: ").append(certificate.getSigAlgName())
                    .append("\nSHA-256: ").append(fingerprint);
        }
        new MessageDialog(activity, title, text.toString(), 0).show();
    }

    /** The combo rows for a map of alias to certificate: one row a key, titled by the alias. */
    public static ArrayList buildCertificateItems(Map aliases) {
        ArrayList items = new ArrayList(aliases.size());
        int id = 0;
        for (Object alias : aliases.keySet()) {
            items.add(new MenuItem2(id++, null, (java.lang.String) alias));
        }
        return items;
    }

    /**
     * Writes the key store to the path, protected by the password. lock is the marker the
     * callers pass for the key store kind.
     */
    public static void writeKeyStore(KeyTypeHolder lock, java.lang.String path, KeyStore keyStore, char[] password) throws Exception {
        OutputStream out = ConnectionManager.get(path).openOutput(-1L, path);
        try {
            keyStore.store(out, password);
        } finally {
            ByteUtils2.closeStream(out);
        }
    }

    /** Creates an empty key store of the type ("JKS", "PKCS12", "BKS") at the path. */
    public static void saveKeyStore(KeyTypeHolder lock, java.lang.String path, char[] password, java.lang.String type) throws Exception {
        KeyStore keyStore = KeyStore.getInstance(type);
        keyStore.load(null, password);
        writeKeyStore(lock, path, keyStore, password);
    }

    /**
     * Opens the key store file with the password. When a prompt waits for the password, it gets
     * it; otherwise the store's entries are shown. onLoaded (when given) runs on the UI thread once
     * the store has opened. A wrong password or a damaged store throws.
     */
    public static void loadAndShowKeyStore(final Activity activity, final FileInfo file, final java.lang.String password,
            final java.lang.String keyPassword, final KeyPrompt prompt, final Action3 onLoaded) throws Exception {
        final java.lang.String type = KeyUtils.resolveType(file.path, null);
        final char[] storePassword = password == null ? null : password.toCharArray();
        KeyStore keyStore = KeyUtils.loadKeyStore(file.openInputStream(0L), storePassword, type);
        final LinkedHashMap<java.lang.String, Object> aliases = new LinkedHashMap<>();
        Enumeration<java.lang.String> names = keyStore.aliases();
        while (names.hasMoreElements()) {
            java.lang.String alias = names.nextElement();
            aliases.put(alias, keyStore.getCertificate(alias));
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (onLoaded != null) {
                    onLoaded.execute();
                }
                if (prompt != null) {
                    prompt.respond(password, null);
                } else {
                    showCertificateDetails(activity, file, storePassword,
                            keyPassword == null ? null : keyPassword.toCharArray(), type, aliases);
                }
            }
        });
    }

    /**
     * The signing key step of the APK signer. With {@code create}, a new key store of
     * {@code type} is first written at {@code storeFile}, protected by {@code password}, holding a
     * new RSA key (alias {@link KeyStores#ALIAS}) whose key password is the same; an existing
     * store is opened as it is. Then the store's aliases are offered with a key password field
     * (filled with {@code keyPassword}) and the alias at {@code aliasIndex} chosen; its OK
     * ({@link KeyStoreUnlockListener}) unlocks the key, remembers the choice and hands it to
     * {@code action} with {@code mode} and the three signature scheme flags. The key store
     * dialog {@code dialog} closes once that prompt shows. A store that cannot be made or opened
     * throws.
     */
    public static void sign(boolean create, Activity activity, java.lang.String mode, MessageDialog dialog, FileInfo storeFile,
            char[] password, java.lang.String keyPassword, java.lang.String type, DeferredAction action, int aliasIndex,
            boolean v1, boolean v2, boolean v3) throws Exception {
        KeyStore keyStore;
        if (create) {
            java.security.KeyPairGenerator generator = java.security.KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048, new java.security.SecureRandom());
            java.security.KeyPair pair = generator.generateKeyPair();
            Certificate certificate = KeyStores.selfSigned(pair, "CN=" + storeFile.getBaseName());
            keyStore = KeyStore.getInstance(type);
            keyStore.load(null, password);
            keyStore.setKeyEntry(KeyStores.ALIAS, pair.getPrivate(), password, new Certificate[]{certificate});
            writeKeyStore(new KeyTypeHolder((byte) 5), storeFile.path, keyStore, password);
            keyPassword = new java.lang.String(password);
        } else {
            keyStore = KeyUtils.loadKeyStore(storeFile.openInputStream(0L), password, type);
        }
        LinkedHashMap<java.lang.String, Object> aliases = new LinkedHashMap<>();
        Enumeration<java.lang.String> names = keyStore.aliases();
        while (names.hasMoreElements()) {
            java.lang.String alias = names.nextElement();
            if (keyStore.isKeyEntry(alias)) {
                aliases.put(alias, keyStore.getCertificate(alias));
            }
        }
        MessageDialog prompt = new MessageDialog(activity, storeFile.getName(), null, 0);
        ArrayList items = buildCertificateItems(aliases);
        prompt.addComboBoxList(StringResourceIds.alias, aliasIndex >= 0 && aliasIndex < items.size() ? aliasIndex : 0, items, -1);
        prompt.addInput(StringResourceIds.enter_key_pass, 129, keyPassword, null, -1, -1, true, true);
        prompt.okListener = new KeyStoreUnlockListener(aliases, activity, storeFile, password, type, action, mode, v1, v2, v3, prompt);
        prompt.dismissOnOk = false;
        prompt.show();
        dialog.dismiss();
    }

    /**
     * Shows the key store's entries: a combo of the aliases, with links that remove the chosen
     * entry or export its key pair.
     */
    public static void showCertificateDetails(Activity activity, FileInfo file, char[] password, char[] keyPassword,
            java.lang.String type, LinkedHashMap aliases) {
        MessageDialog dialog = new MessageDialog(activity, file.getName(), null, 0);
        MiCombo combo = dialog.addComboBoxList(StringResourceIds.alias, 0, buildCertificateItems(aliases), -1);
        dialog.addActionLink(StringResourceIds.remove, new DialogClickListener2(combo, file, password, type, aliases, activity));
        // The generic constructor swaps its fifth and sixth arguments: the key name lands in fifth
        // and the store password in sixth, as the export reads them.
        dialog.addActionLink(StringResourceIds.export, new DialogClickListener2(activity, keyPassword, type, file, password,
                file.getBaseName(), (byte) 4));
        dialog.show();
    }

    /**
     * Exports the key pair under the alias next to the key store: the private key as
     * "&lt;keyName&gt;.pk8" (PKCS #8) and its certificate as "&lt;keyName&gt;.x509.pem", the files the
     * APK signer takes. False, after a toast, when the store, the alias or the key password fails.
     */
    public static boolean exportKeyPair(Activity activity, FileInfo file, java.lang.String alias, char[] storePassword,
            char[] keyPassword, java.lang.String keyName) {
        try {
            KeyStore keyStore = KeyUtils.loadKeyStore(file.openInputStream(0L), storePassword,
                    KeyUtils.resolveType(file.path, null));
            java.security.Key key = keyStore.getKey(alias, keyPassword);
            Certificate certificate = keyStore.getCertificate(alias);
            if (!(key instanceof java.security.PrivateKey) || certificate == null) {
                Toaster.show(activity, StringResourceIds.not_found, 0, false);
                return false;
            }
            java.lang.String folder = file.getParentPath();
            java.lang.String keyPath = StringUtils2.joinPath(folder, keyName + ".pk8");
            OutputStream out = ConnectionManager.get(keyPath).openOutput(-1L, keyPath);
            try {
                out.write(key.getEncoded());
            } finally {
                ByteUtils2.closeStream(out);
            }
            java.lang.String certPath = StringUtils2.joinPath(folder, keyName + ".x509.pem");
            out = ConnectionManager.get(certPath).openOutput(-1L, certPath);
            try {
                java.lang.String body = android.util.Base64.encodeToString(certificate.getEncoded(), android.util.Base64.DEFAULT);
                out.write(("-----BEGIN CERTIFICATE-----\n" + body + "-----END CERTIFICATE-----\n")
                        .getBytes(java.nio.charset.StandardCharsets.US_ASCII));
            } finally {
                ByteUtils2.closeStream(out);
            }
            Toaster.show(activity, StringResourceIds.done, 0, false);
            return true;
        } catch (Throwable th) {
            AppLog.errorTagged("Singer", StringUtils.stackTraceOf(th));
            Toaster.show(activity, StringResourceIds.wrong_key, 0, false);
            return false;
        }
    }
}
