/*
 * Dialog click listener that ignores every click on the buttons it serves.
 */
package libs;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
