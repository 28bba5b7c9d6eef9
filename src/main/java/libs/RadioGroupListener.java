/*
 * Links radio buttons nested inside container children of a SafeRadioGroup to that group as the
 * containers are added and removed.
 */
package libs;

import android.view.ViewGroup;
import android.widget.RadioButton;

import java.util.ArrayList;

public final class RadioGroupListener implements ViewGroup.OnHierarchyChangeListener {
   public final SafeRadioGroup group;

   public RadioGroupListener(SafeRadioGroup group) {
      this.group = group;
   }

   @Override
   public final void onChildViewAdded(android.view.View parent, android.view.View child) {
      // Only containers added directly to this group are scanned;
      // SafeRadioGroup.collectRadioButtons gathers their radio buttons.
      if (parent == this.group) {
         if (child instanceof ViewGroup) {
            ArrayList buttons = new ArrayList<>();
            SafeRadioGroup.collectRadioButtons((ViewGroup) child, buttons);
            int size = buttons.size();

            for (int index = 0; index < size; ++index) {
               RadioButton button = (RadioButton) buttons.get(index);
               int id = button.getId();
               // A button without an id (-1) gets a generated one, because the group checks
               // buttons by id.
               if (id == -1) {
                  id = android.view.View.generateViewId();
                  button.setId(id);
               }

               // A button already checked when it is added becomes the group's checked button.
               if (button.isChecked()) {
                  this.group.check(id);
               }

               button.setOnCheckedChangeListener(new NestedRadioCheckListener(this, button));
            }
         }
      }
   }

   @Override
   public final void onChildViewRemoved(android.view.View parent, android.view.View child) {
      if (parent == this.group) {
         if (child instanceof ViewGroup) {
            ArrayList buttons = new ArrayList<>();
            SafeRadioGroup.collectRadioButtons((ViewGroup) child, buttons);
            int size = buttons.size();

            for (int index = 0; index < size; ++index) {
               ((RadioButton) buttons.get(index)).setOnCheckedChangeListener(null);
            }
         }
      }
   }
}
