/*
 * Click handler that saves a server account from the ConfigServerActivity dialog. It reads the
 * form fields, hashes a non-empty password while ConfigServerActivity.itemBusy is set, and builds
 * a HashKey. It then replaces the matching entry in the activity's account list or appends the
 * key. Finally it posts ConfigServerTask action 2 to the UI thread and dismisses the dialog. The
 * editing flag and the original user and enabled values let an edit find the entry it started from
 * even after the username changes.
 */
package libs;

import android.widget.CheckBox;

import com.fenbemex.activities.ConfigServerActivity;
import com.fenbemex.widgets.MiEditText;

import java.util.ArrayList;

public final class ServerSaveClickListener implements android.view.View.OnClickListener {
    public final ConfigServerActivity activity;
    public final MiEditText usernameField;
    public final MiEditText passwordField;
    public final CheckBox rememberCheck;
    public final MiEditText domainField;
    public final CheckBox secureCheck;
    public final CheckBox sslCheck;
    public final MiEditText commentField;
    public final boolean editing;
    public final java.lang.String originalUser;
    public final boolean originalEnabled;
    public final MessageDialog dialog;

    public ServerSaveClickListener(
        ConfigServerActivity activity,
        MiEditText username, MiEditText password, CheckBox remember,
        MiEditText domain, CheckBox secure, CheckBox ssl, MiEditText comment,
        boolean editing, java.lang.String originalUser, boolean originalEnabled,
        MessageDialog dialog) {
        this.activity = activity;
        this.usernameField = username;
        this.passwordField = password;
        this.rememberCheck = remember;
        this.domainField = domain;
        this.secureCheck = secure;
        this.sslCheck = ssl;
        this.commentField = comment;
        this.editing = editing;
        this.originalUser = originalUser;
        this.originalEnabled = originalEnabled;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final android.view.View view) {
        final ConfigServerActivity activity = this.activity;
        // Stops without saving or closing the dialog when OptionDialog.isMissing reports the
        // username field as missing.
        if (OptionDialog.isMissing(activity, this.usernameField, StringResourceIds.username)) {
            return;
        }
        java.lang.String username = IntFormatter.textOf(this.usernameField, new StringBuilder(), "");
        java.lang.String password = IntFormatter.textOf(this.passwordField, new StringBuilder(), "");
        final boolean rememberChecked = this.rememberCheck.isChecked();
        // String concatenation turns the field's text into a String before normalizeLeadingSlash
        // runs.
        final java.lang.String domain = StringUtils2.normalizeLeadingSlash(this.domainField.getText() + "");
        final boolean secure = this.secureCheck.isChecked();
        final boolean ssl = this.sslCheck.isChecked();
        // A null comment field gives an empty comment.
        java.lang.String comment = commentField != null
            ? IntFormatter.textOf(this.commentField, new StringBuilder(), "")
            : "";
        // Anonymous logins carry no password
        if ("anonymous".equalsIgnoreCase(username)) {
            password = "";
        }
        // An empty password is stored unchanged, and hashing happens only while itemBusy is true.
        if (!StringUtils2.isEmpty(password) && ConfigServerActivity.itemBusy) {
            byte method = this.activity.serverType;
            switch (method) {
                case 3:
                    // MD4 is taken over the UTF-16LE bytes of the password.
                    password = HashUtils.hashBytes("MD4", password.getBytes(Charsets.UTF_16LE));
                    break;
                case 0:
                case 2:
                    // MD5 is taken over the bytes in the platform default charset.
                    password = HashUtils.hashBytes("MD5", password.getBytes());
                    break;
                case 1:
                default:
                    // Type 1 and any unlisted type encode the password together with the username.
                    password = CharStringBase.encodePassword(username, password);
                    break;
            }
        }

        final HashKey key = new HashKey(username, password, rememberChecked, domain, secure, ssl, comment);
        final ArrayList<HashKey> serverList = this.activity.accounts;
        // When editing, the lookup uses the original username and enabled flag, so a renamed
        // account still matches its old entry. The other candidate fields are fixed defaults, and
        // the match depends on how HashKey.equals compares them.
        java.lang.String keyUser = this.editing ? this.originalUser : username;
        boolean keyEnabled = this.editing ? this.originalEnabled : rememberChecked;
        final HashKey candidate = new HashKey(keyUser, "", keyEnabled, StorageRegistry.getDefaultPath(), false, false, "");
        final int index = serverList.indexOf(candidate);
        final ArrayList<HashKey> updatedList = this.activity.accounts;

        // An existing match is overwritten in place and keeps its position; otherwise the account
        // goes to the end.
        if (index >= 0) {
            updatedList.set(index, key);
        } else {
            updatedList.add(key);
        }
        // The UI task is posted before the dialog is dismissed.
        this.activity.runOnUiThread(new ConfigServerTask(this.activity, (byte) 2));
        this.dialog.dismiss();
    }

}
