package libs;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

/**
 * The colour picker's OK button: hands the wheel's colour (with the typed alpha, 0-255, when
 * alpha is asked for, else opaque) to the action and closes the dialog.
 */
public final class ColorPickerOkListener implements View.OnClickListener {
    public final ColorWheelView colorWheel;
    public final boolean withAlpha;
    public final Action3 okAction;
    public final MessageDialog dialog;
    public final Activity activity;

    public ColorPickerOkListener(ColorWheelView colorWheel, boolean withAlpha, Action3 okAction, MessageDialog dialog,
                                 Activity activity) {
        this.colorWheel = colorWheel;
        this.withAlpha = withAlpha;
        this.okAction = okAction;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int color = colorWheel.getColor();
        int alpha = 255;
        if (withAlpha) {
            View field = OptionDialog.findView(colorWheel, StringResourceIds.alpha);
            if (field instanceof EditText) {
                try {
                    alpha = Math.max(0, Math.min(255, Integer.parseInt(((EditText) field).getText().toString().trim())));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        color = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
        if (okAction != null) {
            okAction.execute(color);
        }
        dialog.dismiss();
    }
}
