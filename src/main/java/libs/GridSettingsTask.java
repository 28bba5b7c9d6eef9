/*
 * Runnable that saves grid settings to the app preferences, chosen by its action byte. Action 0
 * stores the column count and the font size from GridSettingsDialog, each only when it differs
 * from the value the dialog started with. Any other action stores the display density as the
 * THUMB_MUL string and recomputes the thumbnail size.
 */
package libs;

import android.content.SharedPreferences;

import com.fenbemex.AppImpl;

public final class GridSettingsTask implements Runnable {

	public final byte action;

	public GridSettingsTask(final byte action) {
		this.action = action;
	}

	@Override
	public final void run() {
		switch (this.action) {
			default:
				final float thumbMul = UiConstants.density;
				final int colWidth = ScreenUtil.tinyPadding;
				StringBuilder sb = new StringBuilder();
				sb.append(thumbMul);
				AppImpl.preferences.putString("THUMB_MUL", sb.toString());
				ScreenUtil.initThumbSize();
				return;

			case 0:
				if (GridSettingsDialog.columns != GridSettingsDialog.initialColumns) {
					final AppSettings preferences = AppImpl.preferences;
					final int columns = GridSettingsDialog.columns;
					final SharedPreferences.Editor editor = preferences.editor;
					editor.putInt("grid_columns", columns);
					// commit writes synchronously. The cached gridColumns is refreshed only when
					// it is already non-null.
					editor.commit();
					if (preferences.gridColumns != null) {
						preferences.gridColumns = columns;
					}
				}
				if (GridSettingsDialog.fontSize != GridSettingsDialog.initialFontSize) {
					// The new font size is applied to the live grid layout before it is saved.
					GridSettingsDialog.gridView.getLayout().fontSize = GridSettingsDialog.fontSize;
					final AppSettings preferences2 = AppImpl.preferences;
					final int fontSize = GridSettingsDialog.fontSize;
					final SharedPreferences.Editor editor2 = preferences2.editor;
					editor2.putInt("grid_font_size", fontSize);
					editor2.commit();
					// As with columns, the cached value is updated only when it is already
					// non-null.
					if (preferences2.cachedInt != null) {
						preferences2.cachedInt = fontSize;
					}
				}
				return;
		}
	}
}
