package libs;

import android.text.Editable;
import android.text.TextWatcher;
import com.fenbemex.activities.PreferenceActivity;
import com.fenbemex.widgets.MiEditText;
import com.fenbemex.widgets.MiTextView;

/**
 * Shows, under the date pattern field, the current time in the pattern as typed; an invalid
 * pattern shows nothing.
 */
public final class PreviewWatcher implements TextWatcher {
    public final PreferenceActivity activity;
    public final MiTextView preview;
    public final MiEditText input;

    public PreviewWatcher(PreferenceActivity activity, MiTextView preview, MiEditText input) {
        this.activity = activity;
        this.preview = preview;
        this.input = input;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = PreferenceActivity.formatNow(input.getText().toString());
        preview.setText(text != null ? text : "");
    }
}
