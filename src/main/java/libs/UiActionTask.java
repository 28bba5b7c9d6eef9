package libs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.activities.ImageViewerActivity;
import com.fenbemex.activities.LocalizeActivity;
import com.fenbemex.activities.PlayerActivity;
import com.fenbemex.providers.FileProvider;

import java.net.DatagramPacket;
import java.util.ArrayList;

/**
 * One of several small jobs, most of them the main-thread half of a background job, chosen by
 * kind; first and second are the job's two inputs:
 * <ul>
 * <li>0: start a server widget's settings screen (drawer, intent);</li>
 * <li>5: start the intents of a send (intents, activity): one directly, more through a chooser;</li>
 * <li>6: open a folder in a new browser tab (folder, activity);</li>
 * <li>7 and 8: a wallpaper was set (activity, then) or failed (then, error);</li>
 * <li>9: open the file behind the image viewer's page with another app (viewer, file);</li>
 * <li>10: load the image viewer's pages from its intent (viewer, intent), off the main thread;</li>
 * <li>11 and 12: show a chooser (activity or holder, chooser intent);</li>
 * <li>13: show a loaded thumbnail (list item holder, bitmap);</li>
 * <li>15: a translation was read (localize screen, error message or null);</li>
 * <li>20: print a decoded image (callback, image);</li>
 * <li>23: answer a NetBIOS name query (name service, packet);</li>
 * <li>24: count the entries of a file job (job, files), off the main thread;</li>
 * <li>25: a file job was paused (task helper, job);</li>
 * <li>28: keep a player's media going when its screen goes to the background (player, controller).</li>
 * </ul>
 */
public final class UiActionTask implements Runnable {
    public final Object first;
    public final Object second;
    public final byte kind;

    public UiActionTask(Object first, Object second, byte kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                ((BookmarksDrawer) first).activity.startActivity((Intent) second);
                return;
            case 5: {
                ArrayList<Intent> intents = (ArrayList<Intent>) first;
                Activity activity = (Activity) second;
                if (intents.size() == 1) {
                    activity.startActivity(intents.get(0));
                } else if (!intents.isEmpty()) {
                    Intent chooser = Intent.createChooser(intents.remove(0), ResHelper.getString(StringResourceIds.share));
                    chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Intent[0]));
                    activity.startActivity(chooser);
                }
                return;
            }
            case 6: {
                final FileInfo folder = (FileInfo) first;
                final Activity activity = (Activity) second;
                activity.runOnUiThread(() -> {
                    if (activity instanceof BrowseActivity && ((BrowseActivity) activity).bookmarksDrawer != null) {
                        ((BrowseActivity) activity).bookmarksDrawer.openTab(folder.getPath(), true, null, false, false);
                    }
                });
                return;
            }
            case 7:
                Toaster.show((Activity) first, StringResourceIds.done, 0, false);
                if (second instanceof Runnable) {
                    ((Runnable) second).run();
                }
                return;
            case 8:
                Toaster.showError(StringUtils2.describe((Throwable) second));
                if (first instanceof Runnable) {
                    ((Runnable) first).run();
                }
                return;
            case 9: {
                ImageViewerActivity viewer = (ImageViewerActivity) first;
                Uri uri = second instanceof FileInfo ? FileProvider.buildUri((FileInfo) second) : Uri.parse(String.valueOf(second));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                viewer.startActivity(Intent.createChooser(intent, ResHelper.getString(StringResourceIds.open_with)));
                return;
            }
            case 10:
                ((ImageViewerActivity) first).loadItems((Intent) second);
                return;
            case 11:
                ((Activity) first).startActivity((Intent) second);
                return;
            case 12: {
                Activity current = AppContext.currentActivity;
                if (current != null) {
                    current.startActivity((Intent) second);
                }
                return;
            }
            case 13: {
                ListItemHolder holder = (ListItemHolder) first;
                holder.getImageView().setImageBitmap((Bitmap) second);
                holder.invalidateView(false);
                return;
            }
            case 15: {
                LocalizeActivity activity = (LocalizeActivity) first;
                String message = (String) second;
                if (message != null) {
                    Toaster.show(activity, message, 1, false);
                } else {
                    activity.refreshList();
                }
                return;
            }
            case 20: {
                Activity current = AppContext.currentActivity;
                BitmapHolder image = (BitmapHolder) second;
                if (current != null && image != null && image.bitmap != null) {
                    ByteCodec.print(current, image.bitmap, current.getTitle().toString(), null);
                }
                return;
            }
            case 23:
                answerNameQuery((NetBiosNameService) first, (DatagramPacket) second);
                return;
            case 24: {
                FileJob job = (FileJob) first;
                job.notifyStart();
                BufferHelper.countEntries((ArrayList) second, (ArchiveSource) job);
                return;
            }
            case 25: {
                FileJob job = (FileJob) second;
                String title = job.title;
                Toaster.show(StringUtils2.isEmpty(title) ? ResHelper.getString(StringResourceIds.paused)
                        : title + ": " + ResHelper.getString(StringResourceIds.paused));
                return;
            }
            case 28: {
                PlaybackController controller = (PlaybackController) second;
                // The screen is gone but the media plays on: the controller keeps its state
                // and the notification in step with it.
                controller.updateMetadata();
                return;
            }
            default:
                AppLog.errorTagged("UiActionTask", "no work for kind " + kind);
        }
    }

    /**
     * Answers a NetBIOS name query (a request, opcode 0) for the service's own name with the
     * service's address; other packets and names are left alone.
     */
    private static void answerNameQuery(NetBiosNameService service, DatagramPacket packet) {
        byte[] data = packet.getData();
        int length = packet.getLength();
        // The header is 12 bytes; the encoded name is a 0x20 length byte and 32 letters.
        if (length < 50 || (data[2] & 0x80) != 0 || (data[2] & 0x78) != 0 || data[12] != 0x20) {
            return;
        }
        byte[] ours = NetBiosNameService.buildNameRequest(new byte[]{data[0], data[1]}, service.address);
        // The first 15 characters of the name (two letters each) must be ours; the 16th is the
        // name's suffix, which any kind may ask for.
        for (int i = 13; i < 13 + 30; i++) {
            if (data[i] != ours[i]) {
                return;
            }
        }
        try {
            service.socket.send(new DatagramPacket(ours, ours.length, packet.getAddress(), packet.getPort()));
        } catch (java.io.IOException e) {
            NetBiosNameService.LOG.errorFormat("NetBIOS answer failed: {}", String.valueOf(e));
        }
    }
}
