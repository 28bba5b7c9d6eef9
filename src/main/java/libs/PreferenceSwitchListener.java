/*
 * Turns a switch toggle into a skin setting: the byte passed at construction picks which skin key
 * the new checked state is written to in the activity's skinValues.
 */
package libs;

import android.widget.CompoundButton;

import com.fenbemex.activities.PreferenceActivity;

public final class PreferenceSwitchListener implements CompoundButton.OnCheckedChangeListener {
   public final byte action;
   public final PreferenceActivity activity;

   public PreferenceSwitchListener(PreferenceActivity activity, byte action) {
      this.action = action;
      this.activity = activity;
   }

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean checked) {
      PreferenceActivity activity = this.activity;
      // The value is stored as the string "true" or "false", at the index that SkinManager.keyList
      // gives for the key. Action 0 to 2 pick a named key, and any other action writes
      // LIGHT_NAVIGATION_BAR.
      switch (this.action) {
         case 0:
            activity.skinValues.set(SkinManager.keyList.indexOf("MENU_OVERLAP_ANCHOR"), String.valueOf(checked));
            return;
         case 1:
            activity.skinValues.set(SkinManager.keyList.indexOf("BOLD_GRID_PRIMARY_TEXT"), String.valueOf(checked));
            return;
         case 2:
            activity.skinValues.set(SkinManager.keyList.indexOf("LIGHT_STATUS_BAR"), String.valueOf(checked));
            return;
         default:
            activity.skinValues.set(SkinManager.keyList.indexOf("LIGHT_NAVIGATION_BAR"), String.valueOf(checked));
            return;
      }
   }
}
