/*
 * Marks the server-config screen as having unsaved edits: any text change sets
 * ConfigServerActivity.itemBusy, while the before and after callbacks do nothing.
 */
package libs;

import android.text.Editable;
import android.text.TextWatcher;

import com.fenbemex.activities.ConfigServerActivity;

public final class ConfigChangeWatcher implements TextWatcher {

    @Override
    public void afterTextChanged(Editable arg0) {
    }

    @Override
    public void beforeTextChanged(CharSequence chars, int start, int arg2, int arg3) {
    }

    @Override
    public void onTextChanged(CharSequence data, int starts, int i, int step) {
        ConfigServerActivity.itemBusy = true;
    }
}
