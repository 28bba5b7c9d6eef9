/*
 * Routes EditText change callbacks to the screen that created the watcher. In the after-change
 * callback it relabels a dialog's OK button or notifies a settings activity. In the on-change
 * callback it drives the toolbar search or parses a typed number. The beforeTextChanged callback
 * does nothing for any kind.
 */
package libs;

import android.text.Editable;
import android.text.TextWatcher;

import com.fenbemex.activities.ConfigServerActivity;
import com.fenbemex.activities.LocalizeActivity;

/**
 * One watcher serves several screens, and kind decides how target is cast: 0 is a MessageDialog,
 * 1 a ToolbarController, 2 ConfigServerActivity, 3 LocalizeActivity, and any other value a
 * NumberInputDialog. A mismatched pair fails with ClassCastException.
 */
public final class MultiTextWatcher implements TextWatcher {
   /**
    * Fixed when the watcher is built, so every callback on one instance takes the same switch
    * branch.
    */
   public final byte kind;
   public final java.lang.Object target;

   public MultiTextWatcher(java.lang.Object target, byte kind) {
      this.kind = kind;
      this.target = target;
   }

   private void beforeDialogTextChanged(CharSequence sequence, int start, int before, int count) {
   }

   private void onDialogTextChanged(CharSequence sequence, int start, int before, int count) {
   }

   private void beforeSearchTextChanged(CharSequence sequence, int start, int before, int count) {
   }

   private void beforeServerTextChanged(CharSequence sequence, int start, int before, int count) {
   }

   private void onServerTextChanged(CharSequence sequence, int start, int before, int count) {
   }

   private void beforeLocalizeTextChanged(CharSequence sequence, int start, int before, int count) {
   }

   private void onLocalizeTextChanged(CharSequence sequence, int start, int before, int count) {
   }

   private void beforeNumberTextChanged(CharSequence sequence, int start, int before, int count) {
   }

   private void afterSearchTextChanged(Editable editable) {
   }

   private void afterNumberTextChanged(Editable editable) {
   }

   @Override
   public final void afterTextChanged(Editable editable) {
      // Kinds 1 and every value from 4 upward do nothing after a change; their work happens in
      // onTextChanged instead.
      switch (this.kind) {
         case 0:
            BaseDialog dialog = (MessageDialog) this.target;
            // A null or empty field shows the skip label, and any typed text switches the label to
            // next.
            if (editable != null && editable.length() > 0) {
               dialog.setOkLabelById(StringResourceIds.next);
            } else {
               dialog.setOkLabelById(StringResourceIds.skip);
            }
            break;
         case 1:
            break;
         // Kinds 2 and 3 only notify their activity; the activity reads the input itself.
         case 2:
            ((ConfigServerActivity) this.target).onInputChanged();
            break;
         case 3:
            ((LocalizeActivity) this.target).onInputChanged();
            break;
         default:
            break;
      }
   }

   @Override
   public final void beforeTextChanged(CharSequence sequence, int start, int before, int count) {
   }

   @Override
   public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
      // Kinds 0, 2 and 3 have nothing to do while the text is changing.
      switch (this.kind) {
         case 0:
            return;
         case 1:
            ToolbarController holder = (ToolbarController) this.target;
            // Concatenating with an empty string turns a null sequence into the text "null" rather
            // than throwing.
            java.lang.String text = sequence + "";
            // Typing counts only while the search bar is shown.
            if (holder.contentShown) {
               holder.requestPathUpdate(FilterModeSetting.getFilterMode(), text, false);
            }
            break;
         case 2:
         case 3:
            break;
         default:
            NumberInputDialog input = (NumberInputDialog) this.target;
            // Short input is ignored unless it is exactly "0". For example, "12" returns early,
            // while "0" and "120" go on to be parsed.
            if (sequence.length() < 3 && !sequence.toString().equals("0")) {
               return;
            }

            // parseInt throws NumberFormatException on non-digits or values beyond int range, and
            // such text is ignored. selectedValue is stored before applyValue runs.
            int parsed;
            try {
               parsed = Integer.parseInt(sequence + "");
            } catch (NumberFormatException e) {
               return;
            }
            // The raw parsed number is first mapped through RootFileOperations.toValue; the mapped
            // value is the one kept and applied.
            input.applyValue(input.selectedValue = RootFileOperations.toValue(parsed));
      }
   }
}
