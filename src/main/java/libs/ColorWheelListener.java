package libs;

import android.view.View;
import android.widget.EditText;

import com.fenbemex.activities.PreferenceActivity;

/**
 * Writes the color the wheel shows into the picker's hex field (RRGGBB). colorPickerShowing is
 * set first, so the field's watcher does not feed the text back to the wheel.
 */
public final class ColorWheelListener implements OnColorChangedListener {
    public final ColorWheelView colorWheel;

    public ColorWheelListener(ColorWheelView colorWheel) {
        this.colorWheel = colorWheel;
    }

    @Override
    public void onColorChanged(int color) {
        // The hex field's id is the color label's string id, as the picker adds it.
        View field = colorWheel.getRootView().findViewById(StringResourceIds.color);
        if (field instanceof EditText) {
            PreferenceActivity.colorPickerShowing = true;
            ((EditText) field).setText(ColorUtils.toHexString(color, false, false));
        }
    }
}
