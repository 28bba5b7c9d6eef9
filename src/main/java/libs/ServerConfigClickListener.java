/*
 * Handles clicks on the server configuration screen, and the action byte picks the behaviour.
 * Action 0 dispatches on the clicked view's id. It can open the account dialog, start a shortcut
 * or certificate task on a TaskThread, edit the custom keystore in a dialog, or go back. Any other
 * action saves the settings and reads whether the server selected by serverType is running. It
 * then starts or stops that server, sets the toggle to the new state, and shows or clears a QR
 * code for the share URL.
 */
package libs;

import android.text.InputFilter;

import com.fenbemex.activities.ConfigServerActivity;
import com.fenbemex.services.DLNAServerService;
import com.fenbemex.services.FTPServerService;
import com.fenbemex.services.HTTPServerService;
import com.fenbemex.services.SFTPServerService;
import com.fenbemex.services.SMBServerService;
import com.fenbemex.widgets.MiButton;
import com.fenbemex.widgets.MiEditText;

public final class ServerConfigClickListener implements android.view.View.OnClickListener
{
    public final byte action;
    public final ConfigServerActivity activity;

    public ServerConfigClickListener(final ConfigServerActivity activity, final byte action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(final android.view.View view) {
        switch (this.action) {
            default: {
                final boolean busy = ConfigServerActivity.itemBusy;
                final ConfigServerActivity activity = this.activity;
                activity.saveSettings();
                boolean running;
                // serverType 0 to 4 selects FTP, HTTP, SFTP, SMB and DLNA. Type 2 reads its state
                // from UsbHelper.isReady. Any other type counts as not running.
                switch (activity.serverType) {
                    case 4: {
                        running = KeyEditHelper.isDlnaServerRunning();
                        break;
                    }
                    case 0: {
                        running = KeyEditHelper.isFtpServerRunning();
                        break;
                    }
                    case 2: {
                        running = UsbHelper.isReady();
                        break;
                    }
                    case 3: {
                        running = KeyEditHelper.isSmbServerRunning();
                        break;
                    }
                    case 1: {
                        running = HttpServerStatus.isRunning();
                        break;
                    }
                    default: {
                        running = false;
                        break;
                    }
                }
                // The button is disabled before the server is toggled. An unknown serverType
                // matches no case below, so no server call is made for it.
                view.setEnabled(false);
                switch (activity.serverType) {
                    case 4: {
                        // The state read above is passed in, and the button is then updated to its
                        // opposite.
                        AppUtils.toggleServer(132467, 2, DLNAServerService.class, "", running);
                        break;
                    }
                    case 3: {
                        AppUtils.toggleServer(132472, 2, SMBServerService.class, "", running);
                        break;
                    }
                    case 2: {
                        AppUtils.toggleServer(132469, 2, SFTPServerService.class, "", running);
                        break;
                    }
                    case 1: {
                        AppUtils.toggleServer(132466, 2, HTTPServerService.class, "", running);
                        break;
                    }
                    case 0: {
                        AppUtils.toggleServer(132465, 2, FTPServerService.class, "", running);
                        break;
                    }
                }
                activity.updateToggle((MiButton)view, !running);
                final java.lang.String qrValue;
                // A QR code is shown only when the server was stopped, so it is now being started,
                // and QR is enabled. In every other case the image is cleared.
                if (!running && activity.qrEnabled) {
                    qrValue = activity.getShareUrl();
                }
                else {
                    qrValue = null;
                }
                if (StringUtils.isEmpty(qrValue)) {
                    activity.qrImage.setImageBitmap(null);
                }
                else {
                    // The QR image is made on a separate TaskThread so the click handler does not
                    // wait for it.
                    new TaskThread(new ServerIconTask(activity, qrValue, (byte)0)).start();
                }
                return;
            }
            case 0: {
                final boolean busy = ConfigServerActivity.itemBusy;
                final int id = view.getId();
                final int add_account = ViewIds.add_account;
                final ConfigServerActivity activity3 = this.activity;
                if (id == add_account) {
                    activity3.showAccountDialog(null);
                    return;
                }
                if (id == ViewIds.add_shortcut) {
                    // A second shortcut task is not started while pendingState is set.
                    if (activity3.pendingState) {
                        return;
                    }
                    new TaskThread(new ConfigServerTask(activity3, (byte)3)).start();
                    return;
                }
                else if (id == ViewIds.custom_key) {
                    final MessageDialog messageDialog = new MessageDialog(activity3, Strings.get(StringResourceIds.keystore), null, 0);
                    java.lang.String keyPass = "";
                    messageDialog.autoDismiss = false;
                    // When the saved custom key splits into parts, they fill the fields in the
                    // order path, key password, store password. Otherwise all three start empty.
                    final java.lang.String[] link = ConfigServerActivity.splitKeyData(activity3.customKey);
                    java.lang.String path;
                    java.lang.String storePass;
                    if (link != null) {
                        path = link[0];
                        keyPass = link[1];
                        storePass = link[2];
                    }
                    else {
                        storePass = "";
                        path = "";
                    }
                    final MiEditText pathText = messageDialog.addEditText(0, Strings.get(StringResourceIds.enter_path), true, -1, path, null, null, -1, -1, true, -1, null, false, false);
                    pathText.setLayoutDirection(0);
                    // Input type 129 is text with the password variation, so the entry is masked.
                    // Both password fields are limited to 70 characters.
                    final MiEditText keyPassText = messageDialog.addEditText(1, Strings.get(StringResourceIds.enter_key_pass), true, 129, keyPass, new InputFilter[] { new InputFilter.LengthFilter(70) }, null, -1, -1, false, -1, null, false, false);
                    final MiEditText passText = messageDialog.addEditText(2, Strings.get(StringResourceIds.enter_pass), true, 129, storePass, new InputFilter[] { new InputFilter.LengthFilter(70) }, null, -1, -1, false, -1, null, false, false);
                    final BaseDialog baseDialog = messageDialog;
                    // The OK handler gets all three fields and the dialog, with action 4.
                    baseDialog.okListener = new ClickHandler(activity3, pathText, keyPassText, passText, messageDialog, (byte)4);
                    baseDialog.setOkLabelById(StringResourceIds.save);
                    baseDialog.setAutoClose(true);
                    baseDialog.show();
                    return;
                }
                else if (id == ViewIds.certificate) {
                    new TaskThread(new ConfigServerTask(activity3, (byte)0)).start();
                    return;
                }
                else {
                    // The toggle id closes the screen through onBackPressed, and any other id is
                    // ignored.
                    if (id == ViewIds.toggle) {
                        activity3.onBackPressed();
                        return;
                    }
                    return;
                }
            }
        }
    }
}
