package libs;

import android.widget.AdapterView;

/**
 * Shows the popup list's selection again whenever the user picks a real item.
 */
public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    public final Holder owner;

    public SpinnerSelectionListener(final Holder owner) {
        this.owner = owner;
    }

    @Override
    public final void onNothingSelected(final AdapterView adapterView) {
    }

    @Override
    public final void onItemSelected(final AdapterView adapterView, final android.view.View view, final int n, final long n2) {
        // -1 is AdapterView.INVALID_POSITION. Nothing changes when selectionState is null.
        if (n != -1 && this.owner.listView != null) {
            this.owner.listView.selectionHidden = false;
        }
    }
}
