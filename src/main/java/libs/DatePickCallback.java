package libs;

import android.view.View;
import android.widget.TextView;

import java.util.Date;

/**
 * The date picker of a search dialog's date field: kind 0 takes the date picked (the field keeps
 * it as its tag, in milliseconds, and shows it); kind 1 clears the field.
 */
public final class DatePickCallback implements Action3 {
    public final SearchDialog dialog;
    public final View field;
    public final byte kind;

    public DatePickCallback(SearchDialog dialog, View field, byte kind) {
        this.dialog = dialog;
        this.field = field;
        this.kind = kind;
    }

    @Override
    public final boolean execute(Object... args) {
        if (kind == 0) {
            long time = ((Number) args[0]).longValue();
            field.setTag(time);
            ((TextView) field).setText(dialog.dateFormat.format(new Date(time)));
        } else {
            field.setTag(0L);
            ((TextView) field).setText("");
        }
        return true;
    }
}
