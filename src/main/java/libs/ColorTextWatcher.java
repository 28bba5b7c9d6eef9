package libs;

import android.app.Activity;
import android.graphics.Color;
import android.text.Editable;
import com.fenbemex.activities.PreferenceActivity;

/**
 * Moves the colour wheel to the colour typed as six hex digits (RRGGBB). A text change made by
 * the wheel itself (PreferenceActivity.colorPickerShowing set) is not fed back to it.
 */
public final class ColorTextWatcher implements InputCallback {
    public final ColorWheelView colorWheel;
    public final Activity activity;

    public ColorTextWatcher(ColorWheelView colorWheel, Activity activity) {
        this.colorWheel = colorWheel;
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
        if (PreferenceActivity.colorPickerShowing) {
            PreferenceActivity.colorPickerShowing = false;
            return;
        }
        String text = s.toString().trim();
        if (text.length() != 6) return;
        try {
            int rgb = Integer.parseInt(text, 16);
            colorWheel.setColor(Color.rgb((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF));
        } catch (NumberFormatException ignored) {
        }
    }
}
