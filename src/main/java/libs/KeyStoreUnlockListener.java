/*
 * Checks that a key in the chosen keystore file opens with the typed password. On success it saves
 * the passwords, encrypted, with the path and alias index in preferences, and passes them all to
 * the callback. The keystore itself is opened with the password and alias given to the
 * constructor. The key is then looked up by the alias picked in the combo and the password typed
 * into the dialog. Every failure shows the same failed toast and leaves the dialog open.
 */
package libs;

import android.app.Activity;

import com.fenbemex.AppImpl;
import com.fenbemex.widgets.MiCombo;
import com.fenbemex.widgets.MiEditText;

import java.io.InputStream;
import java.security.PrivateKey;
import java.util.HashMap;

/**
 * Listener for the keystore unlock button click in the MessageDialog.
 * Loads the keystore, unlocks the selected key with the entered key password,
 * stores the encrypted credentials and passes them on to the callback.
 */
public final class KeyStoreUnlockListener implements android.view.View.OnClickListener
{
    public final HashMap selectedKeys;
    public final FileInfo keyStore;
    public final char[] password;
    public final java.lang.String keyAlias;
    public final boolean flagOne;
    public final boolean flagTwo;
    public final boolean flagThree;
    public final MessageDialog dialog;
    public final Activity activity;
    public final java.lang.String keyName;
    public final DeferredAction callback;

    public KeyStoreUnlockListener(final HashMap selectedKeys, final Activity activity,
            final FileInfo keyStore, final char[] password, final java.lang.String keyAlias,
            final DeferredAction callback, final java.lang.String keyName,
            final boolean flagOne, final boolean flagTwo, final boolean flagThree,
            final MessageDialog dialog)
    {
        this.selectedKeys = selectedKeys;
        this.activity = activity;
        this.keyStore = keyStore;
        this.password = password;
        this.keyAlias = keyAlias;
        this.callback = callback;
        this.keyName = keyName;
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
        this.flagThree = flagThree;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(android.view.View view)
    {
        final MessageDialog message = this.dialog;
        DeferredAction action = this.callback;
        java.lang.String keyHash = this.keyName;
        boolean flag1 = this.flagOne;
        boolean flag2 = this.flagTwo;
        boolean flag3 = this.flagThree;

        MiCombo alias = (MiCombo) BaseDialog.findView(view, StringResourceIds.alias);
        // With no selected keys, nothing is opened, and the dialog stays up after the toast.
        if (this.selectedKeys.size() == 0) {
            Toaster.show(this.activity, StringResourceIds.failed, 0, false);
            return;
        }
        FileInfo store = this.keyStore;
        MiEditText pass = (MiEditText) BaseDialog.findView(view, StringResourceIds.enter_key_pass);
        StringBuilder stringBuilder = new StringBuilder();
        // The alias string is built from the combo's selected item with an empty prefix. It is
        // separate from the keyAlias field, which only opens the store.
        java.lang.String keyAlias = DirectoryTagHelper.buildItemString((ListItem) alias
                .getSelectedItem(), stringBuilder, "");
        java.lang.String pass2 = pass.getText()
                .toString();
        char[] charPass = pass2.toCharArray();
        InputStream stream;
        try {
            // A failure to open the file is logged under the tag Singer and stops here with the
            // failed toast.
            stream = store.openStream(0L);
        } catch (final Exception e) {
            Logger3.errorTagged("Singer", StringUtils.toStackTraceString(e));
            Toaster.show(this.activity, StringResourceIds.failed, 0, false);
            return;
        }
        try {
            // A null stream leaves key null and falls through to the toast at the end. A wrong
            // password or a non-PrivateKey entry throws, and the exception is logged in the catch
            // below.
            PrivateKey key = stream == null ? null
                    : (PrivateKey) Prefs.loadKeyStore(stream, this.password, this.keyAlias).getKey(keyAlias, charPass);
            if (key != null) {
                java.lang.String salted = new java.lang.String(this.password);
                // The cipher key comes from the keystore path's hash, fitted to 16 bytes, as the
                // key store dialog reads them back. The saved values decrypt only against that path.
                java.lang.String saltSource = "" + StringUtils.hashString(store.path);
                byte keyBytes[] = ByteArrays.copyOf(16, StringUtils.getBytes(
                        saltSource, Charsets.DEFAULT_CHARSET));
                java.lang.String encSalted = NameCipher.encryptSafe(salted, keyBytes);
                java.lang.String encAlias = NameCipher.encryptSafe(pass2, keyBytes);
                // The value stored is encrypted store password, then encrypted typed key password,
                // then plain path, then selected alias index, split by '|' characters.
                AppImpl.preferences.putString(
                        "KEYSTORE_DATA", encSalted + '|' + encAlias + '|' + store.path
                        + '|' + alias.getSelectedIndex());
                // The order of the callback arguments is fixed: name, store alias, store password,
                // chosen alias, key password, FALSE, TRUE, the three flags, the store file and the
                // dialog.
                action.execute(new java.lang.Object[] {
                        keyHash, this.keyAlias, salted, keyAlias, pass2, Boolean.FALSE, Boolean.TRUE, flag1, flag2, flag3, store, message
                });
                // The dialog is dismissed only on this success path.
                message.dismiss();
                return;
            }
        } catch (final Exception e) {
            Logger3.errorTagged("Singer", StringUtils.toStackTraceString(e));
        }
        Toaster.show(this.activity, StringResourceIds.failed, 0, false);
    }

}
