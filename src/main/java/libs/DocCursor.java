package libs;

import android.database.MatrixCursor;
import android.os.Bundle;
import android.provider.DocumentsContract;

/**
 * Rows handed to the system file picker by the documents provider. The extras travel with the
 * cursor (an "error" message among them); while loading, EXTRA_LOADING tells the picker that
 * more rows follow and the cursor's notification URI will fire when they are in.
 */
public final class DocCursor extends MatrixCursor {
    public final Bundle extras;

    public DocCursor(String[] columns, Bundle extras, boolean loading) {
        super(columns);
        this.extras = extras;
        setLoading(loading);
    }

    /** Marks whether rows are still being added. */
    public final void setLoading(boolean loading) {
        extras.putBoolean(DocumentsContract.EXTRA_LOADING, loading);
    }

    @Override
    public Bundle getExtras() {
        return extras;
    }
}
