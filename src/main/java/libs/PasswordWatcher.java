package libs;

import android.text.Editable;
import android.text.TextWatcher;
import com.fenbemex.activities.ConfigServerWidget;

/** Notes on the server widget's settings screen that the user has edited the password. */
public final class PasswordWatcher implements TextWatcher {
    public final ConfigServerWidget activity;

    public PasswordWatcher(ConfigServerWidget activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        ConfigServerWidget.passwordChanged = true;
    }
}
