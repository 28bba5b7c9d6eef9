package libs;

import com.fenbemex.activities.ContentViewerActivity;
import com.fenbemex.activities.EBookReaderActivity;
import com.fenbemex.activities.ImageViewerActivity;

/**
 * Runs after the orientation source was chosen in a viewer's menu: the viewer stores its
 * settings, the new choice among them. Kinds: 6 content viewer, 14 e-book reader, 19 image viewer.
 */
public final class OrientationCallback implements Action {
    public final MenuItemClickListener listener;
    public final byte kind;

    public OrientationCallback(MenuItemClickListener listener, byte kind) {
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 6: {
                ContentViewerActivity activity = (ContentViewerActivity) listener.host;
                activity.saveSettings();
                return;
            }
            case 14: {
                EBookReaderActivity activity = (EBookReaderActivity) listener.host;
                activity.saveSettings();
                return;
            }
            default: {
                ImageViewerActivity activity = (ImageViewerActivity) listener.host;
                activity.saveSettings();
                return;
            }
        }
    }
}
