package libs;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

/**
 * Focus changes of an editor (kinds 0 code editor and 2 text editor): an editor that loses
 * focus closes the soft keyboard it opened. Of a dialog list (kind 1): a list that gains focus
 * without a selected row selects its first row, so the keys can move from there.
 */
public final class FocusListener implements View.OnFocusChangeListener {
    public final Object owner;
    public final byte kind;

    public FocusListener(Object owner, byte kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (kind) {
            case 1:
                if (hasFocus && view instanceof AbsListView) {
                    AbsListView list = (AbsListView) view;
                    if (list.getSelectedItemPosition() < 0 && list.getCount() > 0) {
                        list.setSelection(0);
                    }
                }
                return;
            default:
                if (!hasFocus) {
                    InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
                return;
        }
    }
}
