/*
 * Saves a button's checked state as a boolean preference named "RADIO_" plus the key, then
 * forwards the change to an optional delegate.
 */
package libs;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.fenbemex.AppImpl;

public final class PrefCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final String key;
    public final CompoundButton.OnCheckedChangeListener delegate;

    public PrefCheckListener(final String key, final CompoundButton.OnCheckedChangeListener delegate) {
        this.key = key;
        this.delegate = delegate;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton button, final boolean checked) {
        final String key = this.key;
        // An empty key skips saving, but the delegate is still called.
        if (!StringUtils2.isEmpty(key)) {
            final SharedPreferences.Editor editor = AppImpl.preferences.editor;
            final StringBuilder sb = new StringBuilder();
            sb.append("RADIO_");
            sb.append(key);
            editor.putBoolean(sb.toString(), checked);
            // commit writes synchronously, so the stored value is in place before the delegate
            // runs.
            editor.commit();
        }
        final CompoundButton.OnCheckedChangeListener delegate = this.delegate;
        // The delegate may be null, in which case only the preference is written.
        if (delegate != null) {
            delegate.onCheckedChanged(button, checked);
        }
    }
}
