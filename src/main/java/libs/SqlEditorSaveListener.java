/*
 * Handles the confirm click of a column dialog in the SQLite editor. It checks that a name is
 * entered, and also a default value when the auto box is checked. It then passes name, type, field
 * text and the labels of the checked boxes to saveColumn. A non-null message is toasted and leaves
 * the dialogs open. On success it toasts done, reloads or refreshes, and dismisses this dialog and
 * any parent. The click does nothing when isSave is true.
 */
package libs;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.fenbemex.activities.SQLiteEditorActivity;
import com.fenbemex.widgets.MiCombo;
import com.fenbemex.widgets.MiEditText;

public final class SqlEditorSaveListener implements android.view.View.OnClickListener
{
	public final SQLiteEditorActivity activity;
	public final boolean isSave;
	public final MiEditText nameField;
	public final CheckBox autoCheckBox;
	public final java.lang.String tableName;
	public final MiCombo typeCombo;
	public final CheckBox includeCheckBox;
	public final boolean replaceExisting;
	public final MessageDialog dialog;
	public final BaseDialog parentDialog;

	public SqlEditorSaveListener(final SQLiteEditorActivity activity, final boolean isSave, final MiEditText nameField, final CheckBox autoCheckBox, final java.lang.String tableName, final MiCombo typeCombo, final CheckBox includeCheckBox, final boolean replaceExisting, final MessageDialog dialog, final BaseDialog parentDialog)
	{
		this.activity = activity;
		this.isSave = isSave;
		this.nameField = nameField;
		this.autoCheckBox = autoCheckBox;
		this.tableName = tableName;
		this.typeCombo = typeCombo;
		this.includeCheckBox = includeCheckBox;
		this.replaceExisting = replaceExisting;
		this.dialog = dialog;
		this.parentDialog = parentDialog;
	}

	@Override
	public final void onClick(final android.view.View v)
	{
		if(isSave)
		{
			return;
		}

		if(BaseDialog.isMissing(activity, nameField, StringResourceIds.enter_name))
		{
			return;
		}

		// A checked auto box requires the activity's default value field to be filled.
		if(autoCheckBox.isChecked() && BaseDialog.isMissing(activity, activity.defaultValueField, StringResourceIds.def))
		{
			return;
		}

		final EditText codeField = (EditText) BaseDialog.findView(v, StringResourceIds.def);
		final java.lang.String nameStr = ("" + nameField.getText()).trim();
		final java.lang.String typeStr = "" + typeCombo.getSelectedItem();
		// A checked box contributes its label plus a trailing space; an unchecked one contributes
		// an empty string.
		final java.lang.String uniqueStr = autoCheckBox.isChecked() ? autoCheckBox.getText() + " " : "";
		final java.lang.String codeStr = TextFormat.appendText(codeField, new StringBuilder(), "");
		final java.lang.String includeStr = includeCheckBox.isChecked() ? includeCheckBox.getText() + " " : "";

		final java.lang.String col = tableName;
		final boolean replace = replaceExisting;

		final java.lang.String msg = activity.saveColumn(col, nameStr, typeStr, codeStr, includeStr, uniqueStr, replace);
		// Cancels any toast still showing before the result toast.
		Toaster.cancel();

		if(msg != null)
		{
			Toaster.show(activity, msg, Toast.LENGTH_SHORT, false);
			return;
		}

		Toaster.show(activity, StringResourceIds.done, Toast.LENGTH_SHORT, false);

		// With replace set, the named table is reloaded. Otherwise the view refreshes only if that
		// table is the one currently shown.
		if(replace)
		{
			activity.loadTable(col);
		}
		else if(col.equals(activity.queryState.tableName))
		{
			activity.refresh();
		}

		dialog.dismiss();

		if(parentDialog != null)
		{
			parentDialog.dismiss();
		}
	}
}
