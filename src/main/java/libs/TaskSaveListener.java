/*
 * Click handler of a task-editing dialog that validates the form, turns combo selections into
 * stored values, builds a TaskInfo and saves it through TaskScheduler. The work runs in three try
 * blocks, and each one logs any throwable under TASKER, shows a failure toast and stops. When a
 * task is being edited, that task is passed to persist with true and removed from the list before
 * the new one is saved. Then an optional home-screen shortcut is installed, the dialog is closed
 * and the callback receives the new task.
 */
package libs;

import android.app.Activity;
import android.text.Editable;
import android.widget.CheckBox;

import com.fenbemex.widgets.MiCombo;
import com.fenbemex.widgets.MiEditText;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

public final class TaskSaveListener implements android.view.View.OnClickListener {
   public final Activity activity;
   public final MiEditText sourcesEdit;
   public final MiCombo operationCombo;
   /**
    * Both time holders are read only when the button is clicked, so the values current at that
    * moment are the ones saved.
    */
   public final AtomicLong startTime;
   public final MiEditText optionsEdit;
   public final CheckBox shortcutBox;
   public final MessageDialog dialog;
   public final CheckBox secondOptionBox;
   public final TaskInfo editingTask;
   public final Action3 callback;
   public final MiEditText destinationEdit;
   public final MiCombo typeCombo;
   public final MiCombo parentCombo;
   public final CheckBox thirdOptionBox;
   public final MiCombo intervalCombo;
   public final AtomicLong createdTime;
   public final MiCombo conflictCombo;
   /**
    * Task list that parentCombo's selection indexes into after its first entry.
    */
   public final ArrayList tasks;
   public final CheckBox firstOptionBox;

   public TaskSaveListener(Activity activity, MiEditText sourcesEdit, MiEditText destinationEdit, MiCombo operationCombo, AtomicLong startTime, AtomicLong createdTime, MiCombo intervalCombo, MiCombo conflictCombo, MiCombo typeCombo, MiEditText optionsEdit, TaskInfo editingTask, ArrayList tasks, MiCombo parentCombo, CheckBox firstOptionBox, CheckBox secondOptionBox, CheckBox thirdOptionBox, CheckBox shortcutBox, MessageDialog dialog, Action3 callback) {
      this.activity = activity;
      this.sourcesEdit = sourcesEdit;
      this.destinationEdit = destinationEdit;
      this.operationCombo = operationCombo;
      this.startTime = startTime;
      this.createdTime = createdTime;
      this.intervalCombo = intervalCombo;
      this.conflictCombo = conflictCombo;
      this.typeCombo = typeCombo;
      this.optionsEdit = optionsEdit;
      this.editingTask = editingTask;
      this.tasks = tasks;
      this.parentCombo = parentCombo;
      this.firstOptionBox = firstOptionBox;
      this.secondOptionBox = secondOptionBox;
      this.thirdOptionBox = thirdOptionBox;
      this.shortcutBox = shortcutBox;
      this.dialog = dialog;
      this.callback = callback;
   }

   @Override
   public final void onClick(android.view.View view) {
      Activity activity = this.activity;

      java.lang.String title;
      Editable sourcesText;
      boolean destinationEmpty;
      try {
         MiEditText titleEdit = (MiEditText) OptionDialog.findView(view, StringResourceIds.meta_title);
         // Saves nothing when isMissing reports a problem with the title field.
         if (OptionDialog.isMissing(activity, titleEdit, StringResourceIds.meta_title)) {
            return;
         }

         // Concatenating with "" turns the Editable into a String.
         java.lang.String baseTitle = "" + titleEdit.getText();
         title = baseTitle;
         int suffix = 1;
         // Numbers the title until no other task uses it.
         while (TaskScheduler.findByTitle(title) != null && !(this.editingTask != null && title.equals(this.editingTask.title))) {
            // Numbering starts at 2: a title "Backup" used by another task becomes "Backup2", then
            // "Backup3", and the field shows the result. Keeping the edited task's own title ends
            // the loop.
            ++suffix;
            title = baseTitle + suffix;
            titleEdit.setText(title);
         }

         sourcesText = this.sourcesEdit.getText();
         // An empty sources field takes focus and nothing is saved.
         if (StringUtils2.isEmpty(sourcesText)) {
            this.sourcesEdit.requestFocus();
            return;
         }

         // Only recorded here, because whether an empty destination blocks saving depends on the
         // operation chosen.
         destinationEmpty = StringUtils2.isEmpty(this.destinationEdit.getText());
      } catch (Throwable e) {
         AppLog.errorTagged("TASKER", StringUtils2.describe(e));
         Toaster.show(activity, StringResourceIds.failed, 0, false);
         return;
      }

      long start;
      long created;
      long interval;
      java.lang.String operation;
      java.lang.String sources;
      ArrayList sourceList;
      java.lang.String destination;
      java.lang.String conflict;
      java.lang.String type;
      java.lang.String options;
      try {
         // Only these two operations may run without a destination.
         if (destinationEmpty && this.operationCombo.getSelectedIndex() != 2 && this.operationCombo.getSelectedIndex() != 4) {
            this.destinationEdit.requestFocus();
            return;
         }

         start = this.startTime.get();
         created = this.createdTime.get();
         // Repeat interval in milliseconds.
         int intervalIndex = this.intervalCombo.getSelectedIndex();
         // Index 0 means no repeat (0). Index 1 and any unlisted index mean one day, 86400000.
         // Index 2 is 12 hours, 3 is one hour, 4 and 5 are 30 and 15 minutes, 6 is a week, 7 is
         // thirty days and 8 gives -1.
         if (intervalIndex != 0) {
            switch(intervalIndex) {
            case 2:
               interval = 43200000L;
               break;
            case 3:
               interval = 3600000L;
               break;
            case 4:
               interval = 1800000L;
               break;
            case 5:
               interval = 900000L;
               break;
            case 6:
               interval = 604800000L;
               break;
            case 7:
               // The L suffix is needed because 2592000000 is beyond the int range.
               interval = 2592000000L;
               break;
            case 8:
               interval = -1L;
               break;
            default:
               interval = 86400000L;
            }
         } else {
            interval = 0L;
         }

         // Index 0 and any unlisted index map to FileOperation.nameOf(1), while 4 and 6 use the
         // fixed names EXECUTE and NOTIFY.
         switch(this.operationCombo.getSelectedIndex()) {
         case 1:
            operation = FileOperation.nameOf(2);
            break;
         case 2:
            operation = FileOperation.nameOf(3);
            break;
         case 3:
            operation = FileOperation.nameOf(6);
            break;
         case 4:
            operation = "EXECUTE";
            break;
         case 5:
            operation = FileOperation.nameOf(4);
            break;
         case 6:
            operation = "NOTIFY";
            break;
         default:
            operation = FileOperation.nameOf(1);
         }

         sources = java.lang.String.valueOf(sourcesText);
         // Sources are kept both as the raw text and as a list split on newlines.
         sourceList = StringUtils2.split('\n', 0, 0, sources);
         destination = "" + this.destinationEdit.getText();
         int conflictIndex = this.conflictCombo.getSelectedIndex();
         // Index 0 and any index above 4 give OVERWRITE.
         if (conflictIndex != 1) {
            if (conflictIndex != 2) {
               if (conflictIndex != 3) {
                  if (conflictIndex != 4) {
                     conflict = "OVERWRITE";
                  } else {
                     conflict = "SYNC";
                  }
               } else {
                  conflict = "SKIP";
               }
            } else {
               conflict = "KEEP_BOTH";
            }
         } else {
            conflict = "OVERWRITE_MODIFIED";
         }

         // Locale.ROOT keeps the lower-cased type independent of the device language. A null
         // selection throws here and ends in the failure toast.
         type = ((java.lang.String) this.typeCombo.getSelectedItem()).toLowerCase(Locale.ROOT);
         options = "" + this.optionsEdit.getText();
      } catch (Throwable e) {
         AppLog.errorTagged("TASKER", StringUtils2.describe(e));
         Toaster.show(activity, StringResourceIds.failed, 0, false);
         return;
      }

      try {
         if (this.editingTask != null) {
            // When editing, the original task is passed to persist with true and dropped from the
            // list before the replacement is built.
            TaskScheduler.persist(this.editingTask, true);
            this.tasks.remove(this.editingTask);
         }

         // Index 0 gives parent 0, and index i takes the hash of entry i - 1 in the task list as
         // it stands at this point.
         int parent = this.parentCombo.getSelectedIndex() > 0 ? ((TaskInfo) this.tasks.get(this.parentCombo.getSelectedIndex() - 1)).hash : 0;
         boolean firstOption = this.firstOptionBox.isChecked();
         boolean secondOption = this.secondOptionBox.isChecked();
         boolean thirdOption = this.thirdOptionBox.isChecked();
         TaskInfo task = new TaskInfo(created, start, interval, operation, sources, sourceList, destination, conflict, firstOption, secondOption, thirdOption, type, options, "", title, parent);
         TaskScheduler.persist(task, false);
         if (this.shortcutBox.isChecked()) {
            // The shortcut intent carries the new task's settings plus values read back from the
            // TaskInfo, such as its hash and title.
            ShortcutUtils.installShortcut(activity, TaskScheduler.createIntent(operation, sourceList, destination, conflict, firstOption, start, secondOption, thirdOption, task.extra1, task.extra2, task.extra3, task.extra4, task.hash, task.title), task.title, SkinManager.loadBitmap(DrawableIds.notification_task, null, false));
         }

         // The dialog closes and the callback runs only after saving succeeds, and on any failure
         // the dialog stays open.
         this.dialog.dismiss();
         this.callback.accept(task);
      } catch (Throwable e) {
         AppLog.errorTagged("TASKER", StringUtils2.describe(e));
         Toaster.show(activity, StringResourceIds.failed, 0, false);
      }

   }
}
