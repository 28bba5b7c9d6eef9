package libs;

import android.view.View;

/**
 * The scanner dialog's Refresh button: starts a new scan unless one is running.
 */
public final class OkClickListener implements View.OnClickListener {
    public final ScannerDialog dialog;

    public OkClickListener(ScannerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (!dialog.scanning) {
            dialog.startScan();
        }
    }
}
