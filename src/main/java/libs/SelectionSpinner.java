package libs;

import android.content.Context;
import android.widget.Spinner;

/**
 * A spinner that remembers the position its adapter's data was last checked at, so a change of
 * the data can put the selection back.
 */
public final class SelectionSpinner extends Spinner {
    public int selectedPosition;

    public SelectionSpinner(Context context) {
        super(context);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        if (getAdapter() != null && selectedPosition >= 0 && selectedPosition < getAdapter().getCount()
                && selectedPosition != getSelectedItemPosition()) {
            setSelection(selectedPosition);
        }
    }
}
