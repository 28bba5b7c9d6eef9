package libs;

import android.text.Editable;
import android.text.TextWatcher;
import com.fenbemex.activities.PreferenceActivity;

/**
 * Keeps a font field of the skin editor in the skin's values: the typed text goes to the slot of
 * its key (kind 0 primary, 1 secondary, 2 editor, 3 hex, 4 popup, 5 title font).
 */
public final class FontChangeListener implements TextWatcher {
    public final PreferenceActivity activity;
    public final int index;
    public final byte kind;

    public FontChangeListener(PreferenceActivity activity, int index, byte kind) {
        this.activity = activity;
        this.index = index;
        this.kind = kind;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (activity.skinValues != null && index >= 0 && index < activity.skinValues.size()) {
            activity.skinValues.set(index, s.toString().trim());
        }
    }
}
