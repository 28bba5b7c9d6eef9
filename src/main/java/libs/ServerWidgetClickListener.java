package libs;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.fenbemex.activities.ConfigServerWidget;
import com.fenbemex.services.FTPServerService;
import com.fenbemex.services.HTTPServerService;
import com.fenbemex.services.TCPServerService;
import com.fenbemex.services.WebDavServerService;
import com.fenbemex.silver.R;
import com.fenbemex.widgets.MiButton;

import java.nio.charset.StandardCharsets;

/**
 * The buttons of a server widget's settings screen. Kind 0 serves the save and stop buttons,
 * told apart by the clicked view's id; kind 1 is the exit button, which closes the screen.
 */
public final class ServerWidgetClickListener implements View.OnClickListener {
    public final ConfigServerWidget activity;
    public final int kind;

    public ServerWidgetClickListener(ConfigServerWidget activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (kind != 0) {
            activity.finish();
            return;
        }
        if (v.getId() == R.id.save_button) {
            save();
        } else if (v.getId() == R.id.stop_button) {
            toggle((MiButton) v);
        }
    }

    /**
     * Stores the form under the screen's server type, as handleIntent reads it back (a port equal
     * to the default is stored empty; a timeout that is not all digits becomes "300"), then closes
     * the screen with the widget id as an OK result. The WebDAV service reads its password as
     * Base64, so an edited WebDAV password is stored encoded; one left as shown stays as stored.
     */
    public void save() {
        int type = activity.serverType;
        ConfigServerWidget.savePref("home", String.valueOf(activity.homeField.getText()).trim(), type);
        ConfigServerWidget.savePref("username", String.valueOf(activity.usernameField.getText()), type);
        if (ConfigServerWidget.passwordChanged) {
            String password = String.valueOf(activity.passwordField.getText());
            if (type == 6 && !password.isEmpty() && !password.equals(ConfigServerWidget.getPref("password", type))) {
                password = Base64Codec.encode(password.getBytes(StandardCharsets.UTF_8));
            }
            ConfigServerWidget.savePref("password", password, type);
        }
        String port = String.valueOf(activity.portField.getText()).trim();
        ConfigServerWidget.savePref("port", port.equals(activity.defaultPort) ? "" : port, type);
        String timeout = String.valueOf(activity.timeoutField.getText()).trim();
        ConfigServerWidget.savePref("timeout", timeout.isEmpty() || !TextUtils.isDigitsOnly(timeout) ? "300" : timeout, type);
        if (type == 1) {
            ConfigServerWidget.savePref("index", String.valueOf(activity.indexPageField.getText()), type);
            ConfigServerWidget.savePref("auth", String.valueOf(activity.authCombo.getSelectedIndex()), type);
        }
        ConfigServerWidget.savePref("force_default_path", Boolean.toString(activity.forcePathCheckBox.isChecked()), type);
        ConfigServerWidget.savePref("start_on_boot", Boolean.toString(activity.startOnBootCheckBox.isChecked()), type);
        ConfigServerWidget.savePref("ssl", Boolean.toString(activity.sslCheckBox.isChecked()), type);

        Intent result = new Intent();
        result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                activity.getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID));
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }

    /**
     * Starts the screen's server when it is stopped and stops it when it runs, the way its widget
     * does, and shows the state that the request leads to on the button.
     */
    public void toggle(MiButton button) {
        int type = activity.serverType;
        boolean running;
        if (type == 4) {
            running = TCPServerService.isServerRunning();
            ServerActions.toggle(null, ServerActions.TOGGLE);
        } else if (type == 6) {
            running = WebDavServerService.isRunning();
            ServerLauncher.toggle(null, ServerActions.TOGGLE);
        } else if (type == 0) {
            running = FTPServerService.isServerRunning();
            AppUtils.toggleServer(132465, 2, FTPServerService.class, "", running);
        } else if (type == 1) {
            running = HTTPServerService.isServerRunning();
            AppUtils.toggleServer(132466, 2, HTTPServerService.class, "", running);
        } else {
            return;
        }
        activity.updateStopButton(button, !running);
    }
}
