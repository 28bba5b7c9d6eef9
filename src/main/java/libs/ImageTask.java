package libs;

import com.fenbemex.activities.ImageViewerActivity;

import java.util.ArrayList;

/**
 * Renames the image shown in the image viewer (kind 10) while the progress dialog shows, then
 * puts the renamed file in the old one's place among the slides.
 */
public final class ImageTask implements DialogAction {
    public final ImageViewerActivity activity;
    public final FileInfo entry;
    /** The new name, without folder. */
    public final java.lang.String name;
    public final byte kind;

    public ImageTask(ImageViewerActivity activity, FileInfo entry, java.lang.String name, byte kind) {
        this.activity = activity;
        this.entry = entry;
        this.name = name;
        this.kind = kind;
    }

    @Override
    public void onResult(ActionResult result) {
        ImageViewerActivity act = this.activity;
        try {
            FileInfo renamed = this.entry.getFileSystem().rename(this.entry, this.name);
            ArrayList pages = new ArrayList(act.slider.getAdapter().slides);
            int index = pages.indexOf(new ImagePage(this.entry));
            if (index >= 0) {
                pages.set(index, new ImagePage(renamed));
            }
            act.runOnUiThread(new ListUpdater(act, pages, (byte) 1));
        } catch (Throwable e) {
            AppLog.errorThrowable("ImageViewerAct", e);
            Toaster.show(ResHelper.getString(StringResourceIds.failed));
        }
    }
}
