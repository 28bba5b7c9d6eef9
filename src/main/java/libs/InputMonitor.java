/*
 * Receives results on the given Handler and sets the target editor's softInputShown flag when the
 * result code is 2. Other codes leave the flag as it is, and nothing here clears it.
 */
package libs;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

public final class InputMonitor extends ResultReceiver {
    public final EditorTextView target;

    public InputMonitor(EditorTextView target, Handler handler) {
        super(handler);
        this.target = target;
    }

    @Override // android.os.ResultReceiver
    public final void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        if (resultCode == 2) {
            this.target.softInputShown = true;
        }
    }
}
