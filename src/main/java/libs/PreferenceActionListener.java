package libs;

import android.view.View;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.PreferenceActivity;


/**
 * A button of the settings screen or of its skin dialogs, chosen by kind: 0 backs up every saved
 * skin, 2 leaves the screen, 3 backs up the skin being edited, 4 opens the color picker for the
 * tapped color row of the skin editor.
 */
public final class PreferenceActionListener implements View.OnClickListener {
    public final PreferenceActivity activity;
    public final byte kind;

    public PreferenceActionListener(PreferenceActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                // Every saved skin goes into one backup file in the download folder.
                runExport(() -> AppImpl.preferences.exportBackup(2, null));
                return;
            case 2:
                activity.finish();
                return;
            case 3: {
                String colors = SkinManager.serializeColors(activity.skinValues);
                runExport(() -> AppImpl.preferences.exportSkinBackup("Skin", colors, null));
                return;
            }
            default:
                pickColor(view);
                return;
        }
    }

    /** Writes the backup off the UI thread and tells whether it was written. */
    private void runExport(java.util.function.BooleanSupplier export) {
        new InterruptibleThread(() -> {
            boolean written = export.getAsBoolean();
            activity.runOnUiThread(() -> Toaster.show(written ? StringResourceIds.done : StringResourceIds.failed));
        }).start();
    }

    /**
     * The row's id is the color's index in the key list. The picked color is stored as hex in
     * the edited skin and shown in the row's swatch.
     */
    private void pickColor(View view) {
        int keyIndex = view.getId();
        String key = (String) SkinManager.keyList.get(keyIndex);
        int color = PreferenceActivity.colorFor(key, activity.skinValues);
        PreferenceActivity.showColorPicker(activity, key, color, StringResourceIds.save, StringResourceIds.cancel, new Action3() {
            @Override
            public boolean execute(Object... args) {
                int picked = (Integer) args[0];
                activity.skinValues.set(keyIndex, ColorUtils.toHexString(picked, true, true));
                if (view instanceof TextView) {
                    TextView row = (TextView) view;
                    Drawable[] drawables = row.getCompoundDrawables();
                    for (int i = 0; i < drawables.length; i++) {
                        if (drawables[i] != null) {
                            drawables[i] = PreferenceActivity.createSwatchDrawable(picked, SkinManager.getColorValue("TEXT_POPUP_SECONDARY", "#666666"));
                            row.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
                            break;
                        }
                    }
                }
                return true;
            }
        }, null, true);
    }
}
