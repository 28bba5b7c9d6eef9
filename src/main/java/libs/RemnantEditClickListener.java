/*
 * Handles a click by turning the view's tag into an index, picking that row from the host
 * adapter's list under its lock, and starting a background ActionRunnable2 that receives this
 * listener.
 */
package libs;

import android.app.Activity;

public final class RemnantEditClickListener implements android.view.View.OnClickListener {
    public ListItem selected;
    public final ScannerDialog host;
    public final Activity activity;

    public RemnantEditClickListener(Activity activity, ScannerDialog host) {
        this.host = host;
        this.activity = activity;
    }

    @Override
    public final void onClick(final android.view.View view) {
        try {
            int index = AppContext.parseInt(-1, view.getTag().toString());
            // Cleared first so a row chosen on an earlier click is never reused.
            selected = null;

            if (index >= 0) {
                synchronized (host.adapter.items) {
                    selected = (ListItem) host.adapter.items.get(index);
                }
            }

            if (selected != null) {
                new InterruptibleThread(
                        new ActionRunnable2(this, host, activity, (byte) 6))
                        .start();
            }
		} catch (Throwable e) {
			// A null tag or an index past the end of the list throws here and is only logged.
			AppLog.errorFormat("Remnants", "EDIT", StringUtils2.toMessage(e));
		}
	}
}
