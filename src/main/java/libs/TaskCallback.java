/*
 * Routes image-load results and errors by the kind byte. Kind 0 stores the loaded bitmap as
 * artwork in an audio file's tags. Kind 1 prints it on an A4 page. Kind 2 passes it to a
 * background thread for an image page. Any other kind shows it as the player cover. Each branch
 * casts target to the type its kind needs, so kind and target must be paired correctly at
 * construction. onError acts only for kinds 0 and 2.
 */
package libs;

import android.graphics.Bitmap;
import android.print.PrintAttributes;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.ImageViewerActivity;
import com.fenbemex.activities.PlayerActivity;

import java.util.concurrent.atomic.AtomicBoolean;

public final class TaskCallback extends ImageLoadCallback {
    /**
     * Its real type depends on kind; a mismatched pair fails with ClassCastException when a
     * callback runs.
     */
    public final java.lang.Object target;
    public final byte kind;

    @Override
    public void onError(Exception ex) {
        switch (kind) {
            case 0: {
                Toaster.show(StringResourceIds.failed);
                break;
            }
            case 2: {
                ImageZoomView zoomView = (ImageZoomView) target;
                ImageLoadListener handledView = null;
                if ((handledView = zoomView.imageLoadListener) != null) {
                    ActionBridge bridge = (ActionBridge) handledView;
                    ImagePage imagePage = (ImagePage) bridge.owner;
                    // Creates the cancel flag lazily, so cancelFlag is non-null once an error has
                    // been handled.
                    if (imagePage.cancelFlag == null) {
                        imagePage.cancelFlag = new AtomicBoolean(false);
                    }
                    // The page's decoder is stopped before the error is reported to the listener.
                    imagePage.decoder.stop();
                    bridge.reportError("Image", ex);
                }
                break;
            }
        }
    }

    @Override
    public final void apply(BitmapHolder result) {
        switch (kind) {
            case 0: {
                final FileOperation task = (FileOperation) target;
                final FileInfo finfo = (FileInfo) task.engine;
                final java.lang.Object who = task.host;
                final TagHelper tag = (TagHelper) task.cache;
                // Any failure while editing or writing tags is logged and shown as a failure toast
                // instead of propagating.
                try {
                    AudioTagData info = (AudioTagData) tag.tagData;
                    info.artwork = result.bitmap;
                    info.artworkChanged = true;
                    // Records the source file's path as the artwork origin, next to the new
                    // bitmap.
                    info.artworkUri = ((FileInfo) task.context).path;
                    tag.applyTags(who, info, true, false);
                    // Writes the tags back using the artwork just stored in tagData.
                    tag.writeTags(finfo, who, false, null, false, ((AudioTagData) tag.tagData).artwork);
                    HubUtils.onFileChanged(finfo);
                    Toaster.show(StringResourceIds.done);
                } catch (Throwable e) {
                    AppLog.logError("TAG_HELPER", StringUtils2.describe(e));
                    Toaster.show(StringResourceIds.failed);
                }
                break;
            }
            case 1: {
                ImageViewerActivity ref = (ImageViewerActivity) target;

                try {
                    // Uses ISO A4 paper, turned to landscape or portrait to match the viewer's
                    // orientation flag.
                    PrintAttributes.MediaSize mediaSize = PrintAttributes.MediaSize.ISO_A4;
                    if (ref.landscape) {
                        mediaSize = mediaSize.asLandscape();
                    } else {
                        mediaSize = mediaSize.asPortrait();
                    }
                    ByteCodec.print(ref, result.bitmap, ref.titleView.getText().toString(), mediaSize);
                } catch (Throwable th) {
                    final java.lang.String tt = StringUtils2.describe(th);
                    AppLog.logActionError("ImageViewerAct", "PRINT", tt);
                    Toaster.showMessage(ref, tt, 0, false);
                }
                break;
            }
            case 2: {
                // Hands this callback and the result to a UiActionTask and runs it on a new thread
                // instead of on the calling one.
                InterruptibleThread bgThread = new InterruptibleThread(new UiActionTask(this, result, (byte) 20));

                bgThread.start();
                break;
            }
            default: {
                PlaybackController phisHelper = AppImpl.piHelper;

                // Without a playback controller there is no current item to pair with the cover,
                // so nothing is shown.
                if (phisHelper == null) {
                    break;
                }
                // Exceptions while preparing or showing the cover are ignored.
                try {
                    final Bitmap cover = result.bitmap;
                    ViewUtils.prepare(cover, false);
                    ((PlayerActivity) target)
                            .showCover(ViewUtils.toDrawable(cover), phisHelper.currentItem);
                } catch (Throwable e) {
                }
            }
        }
    }

    public TaskCallback(java.lang.Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }
}
