/*
 * Adapts ProgressListener to a TagHelper: each file-info progress event is handed to the helper's
 * handleFile.
 */
package libs;

import com.fenbemex.ProgressListener;

public final class ProgressCallbackAdapter extends ProgressListener {
    public final TagHelper listener;
    public final byte mode;

    public ProgressCallbackAdapter(TagHelper listener, byte mode) {
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    public void onProgressFi(FileInfo fi) {
        // Mode 0 and every other mode take the same path.
        switch (mode) {
            case 0:
                // A null listener drops the event.
                if (listener != null) {
                    listener.handleFile(fi);
                }
                break;
            default:
                if (listener != null) {
                    listener.handleFile(fi);
                }
                break;
        }

    }
}
