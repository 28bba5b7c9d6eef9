/*
 * Releases the target dispatcher when the file descriptor closes, whether or not the close
 * reported an IOException.
 */
package libs;

import android.os.ParcelFileDescriptor;

import java.io.IOException;

public final class ParcelCloseListener
    implements ParcelFileDescriptor.OnCloseListener {

    public final Dispatcher target;

    public ParcelCloseListener(Dispatcher argTarget) {
        target = argTarget;
    }

    @Override
    public final void onClose(IOException e) {
        target.release();
    }
}
