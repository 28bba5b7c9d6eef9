/*
 * Runs one of two jobs for the server settings screen, chosen by an opcode. Opcode 0 makes a QR
 * bitmap from the text and posts it back to the activity on the UI thread. Any other opcode shows
 * the text as a toast.
 */
package libs;

import android.graphics.Bitmap;

import com.fenbemex.activities.ConfigServerActivity;

public final class ServerIconTask implements Runnable {
    public final ConfigServerActivity activity;
    public final java.lang.String text;
    public final byte opcode;

    public ServerIconTask(final ConfigServerActivity activity, java.lang.String str, final byte n) {
        this.opcode = n;
        this.activity = activity;
        this.text = str;
    }

    @Override
    public final void run() {
        switch (this.opcode) {
            case 0: {
                final Bitmap work = ConfigServerActivity.loadQrBitmap(this.text);
                // Opcode 14 tells the posted task to place the bitmap in the activity.
                this.activity.runOnUiThread(new TaskRunnable3(this.activity, work, (byte) 14));
            }
            break;
            default: {
                final boolean itemBusy = ConfigServerActivity.itemBusy;
                Toaster.showText(this.activity, this.text, 0, false);
            }
            break;
        }
    }
}
