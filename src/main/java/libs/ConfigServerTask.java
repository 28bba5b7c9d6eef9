package libs;

import android.content.Intent;
import android.graphics.BitmapFactory;

import com.fenbemex.activities.ConfigServerActivity;
import com.fenbemex.activities.HiddenActivity;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Locale;

/**
 * One job of the server settings screen, chosen by kind: 0 shows the certificate of the keystore
 * set for the server (run off the UI thread), 2 saves and lists the accounts after an edit (on
 * the UI thread), 3 pins a shortcut that toggles the server (off the UI thread).
 */
public final class ConfigServerTask implements Runnable {
    public final ConfigServerActivity activity;
    public final byte kind;

    public ConfigServerTask(ConfigServerActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                showCertificate();
                return;
            case 2:
                activity.saveAccounts();
                activity.refreshAccountList();
                return;
            default:
                addShortcut();
                return;
        }
    }

    /**
     * The shortcut opens the hidden screen with the server action, which toggles the server as a
     * Tasker intent without "on" does. pendingState keeps a second request out meanwhile.
     */
    private void addShortcut() {
        activity.pendingState = true;
        try {
            String type = ConfigServerActivity.typeName(activity.serverType);
            Intent intent = new Intent(activity, HiddenActivity.class);
            intent.setAction("com.fenbemex.ACTION_SERVER");
            intent.putExtra("type", type);
            intent.putExtra("path", "");
            byte serverType = activity.serverType;
            int title = serverType == 0 ? StringResourceIds.ftp_server : serverType == 1 ? StringResourceIds.http_server : serverType == 2 ? StringResourceIds.sftp_server : serverType == 3 ? StringResourceIds.smb_server : StringResourceIds.dlna_server;
            String label = ResHelper.getString(title);
            ShortcutUtils.installShortcut(activity, intent, label, BitmapFactory.decodeResource(activity.getResources(), DrawableIds.icon_widget_server_on));
        } catch (Throwable e) {
            AppLog.errorFormat("ConfigServer", "SHORTCUT", StringUtils2.errorMessage(e));
        } finally {
            activity.pendingState = false;
        }
    }

    /**
     * Reads the first certificate of the keystore (path, key password, store password) and shows
     * its subject, issuer, validity and SHA-256 fingerprint, which clients can check against.
     */
    private void showCertificate() {
        String[] keyData = ConfigServerActivity.parseTriple(activity.customKey);
        if (keyData == null) {
            activity.runOnUiThread(() -> Toaster.show(activity, ResHelper.getString(StringResourceIds.keystore), 0, false));
            return;
        }
        try {
            String lower = keyData[0].toLowerCase(Locale.ROOT);
            String type = lower.endsWith(".p12") || lower.endsWith(".pfx") ? "PKCS12" : KeyStore.getDefaultType();
            KeyStore store;
            try (InputStream in = new FileInputStream(keyData[0])) {
                store = KeyUtils.loadKeyStore(in, keyData[2].toCharArray(), type);
            }
            X509Certificate certificate = null;
            Enumeration<String> aliases = store.aliases();
            while (certificate == null && aliases.hasMoreElements()) {
                Certificate found = store.getCertificate(aliases.nextElement());
                if (found instanceof X509Certificate) {
                    certificate = (X509Certificate) found;
                }
            }
            if (certificate == null) {
                throw new IllegalStateException("No certificate in " + keyData[0]);
            }
            StringBuilder fingerprint = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(certificate.getEncoded())) {
                if (fingerprint.length() > 0) {
                    fingerprint.append(':');
                }
                fingerprint.append(String.format(Locale.ROOT, "%02X", b & 0xFF));
            }
            String text = "Subject: " + certificate.getSubjectX500Principal().getName()
                    + "\nIssuer: " + certificate.getIssuerX500Principal().getName()
                    + "\nValid: " + certificate.getNotBefore() + " - " + certificate.getNotAfter()
                    + "\nSHA-256: " + fingerprint;
            activity.runOnUiThread(() -> new MessageDialog(activity, ResHelper.getString(StringResourceIds.certificate), text, 0).show());
        } catch (Throwable e) {
            String message = StringUtils2.errorMessage(e);
            AppLog.errorFormat("ConfigServer", "CERT", message);
            activity.runOnUiThread(() -> Toaster.show(activity, message, 1, false));
        }
    }
}
