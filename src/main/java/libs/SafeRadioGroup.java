/*
 * A RadioGroup whose check ignores re-entrant calls, plus a helper that gathers radio buttons from
 * nested layouts.
 */
package libs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;

public final class SafeRadioGroup extends RadioGroup {
   public boolean checking;

   public SafeRadioGroup(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   /**
    * Depth-first in child order, appending each RadioButton found at any depth to buttons.
    */
   public static void collectRadioButtons(ViewGroup group, ArrayList buttons) {
      int childCount = group.getChildCount();

      for(int i = 0; i < childCount; ++i) {
         View child = group.getChildAt(i);
         if (child instanceof RadioButton) {
            buttons.add((RadioButton)child);
         } else if (child instanceof ViewGroup) {
            collectRadioButtons((ViewGroup)child, buttons);
         }
      }

   }

   // Ignores nested calls made while a check is in progress.
   @Override
   public final void check(int id) {
      if (!this.checking) {
         // The flag is set before super.check, so a listener that calls check during it is
         // ignored.
         this.checking = true;
         super.check(id);
         this.checking = false;
      }
   }
}
