package libs;

import android.text.InputType;
import android.widget.AdapterView;

import com.fenbemex.activities.SQLiteEditorActivity;

/**
 * Follows the column type chosen in the SQLite editor's column dialog (TEXT, INTEGER, REAL,
 * BLOB, NULL): the default value field then takes input that suits the type, and the focus.
 */
public final class TypeSelectListener implements AdapterView.OnItemClickListener {

    public final SQLiteEditorActivity activity;
    public final byte kind;

    public TypeSelectListener(SQLiteEditorActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
        android.widget.EditText field = activity.defaultValueField;
        if (field == null) {
            return;
        }
        int inputType;
        switch (position) {
            case 1:
                inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
                break;
            case 2:
                inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
                        | InputType.TYPE_NUMBER_FLAG_DECIMAL;
                break;
            default:
                inputType = InputType.TYPE_CLASS_TEXT;
                break;
        }
        field.setInputType(inputType);
        field.requestFocus();
    }
}
