/*
 * Packages one deferred action as a Runnable: a kind byte picks the action, and run casts the
 * target and argument objects to whatever that kind needs. The actions are small hand-offs between
 * components, such as starting activities, opening dialogs, probing an image stream for animation,
 * binding a media surface, answering a NetBIOS packet, updating progress or tearing down playback.
 * Several cases finish by posting a further task to the UI thread or to a view's handler instead
 * of doing the last step themselves. A target or argument of the wrong type for its kind fails at
 * the cast with a ClassCastException, unless that cast sits inside a try block.
 */
package libs;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BaseActivity;
import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.activities.ContentViewerActivity;
import com.fenbemex.activities.ImageViewerActivity;
import com.fenbemex.activities.LocalizeActivity;
import com.fenbemex.activities.PlayerActivity;
import com.fenbemex.libs.image.Commands;
import com.fenbemex.services.PlayerService;
import com.fenbemex.widgets.MiCircleView;

import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;

public final class MessageTask implements Runnable {
    /**
     * Fixed at construction, so a given task performs the same action every time it is run.
     */
    public final byte kind;
    /**
     * Typed as Object because each kind expects different types; nothing is checked until run
     * casts them.
     */
    public final java.lang.Object target, argument;

    /**
     * Stores the three values as given without validation, so a mismatch between kind and object
     * types shows only when run executes.
     */
    public MessageTask(java.lang.Object target, java.lang.Object argument, byte kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Kinds 0 to 28 each have their own case. Any other value falls to the default branch, which
     * expects a PlayerActivity and a list of FileInfo.
     */
    @Override // java.lang.Runnable
    public final void run() {
        java.lang.String error;
        // Every case returns from run, so none falls through into the next.
        switch (this.kind) {
            // Starts the intent from the drawer's activity; any failure is logged under HUB/SA and
            // swallowed.
            case 0:
                BookmarksDrawer bookmarksDrawer = (BookmarksDrawer) this.target;
                android.content.Intent intent = (android.content.Intent) this.argument;
                bookmarksDrawer.getClass();
                try {
                    ViewUtils.startActivity(bookmarksDrawer.activity, intent, null);
                    return;
                } catch (Throwable th) {
                    AppLog.errorFormat("HUB", "SA", StringUtils2.getMessage(th));
                    return;
                }
            // Items that carry tag 1 are opened directly; otherwise tag 0 is used as the key to
            // resolve a profile entry and open a rename dialog for it.
            case 1:
                BookmarksDrawer bookmarksDrawer2 = (BookmarksDrawer) this.target;
                ListItem listItem = (ListItem) this.argument;
                if (listItem.getTag(1) != null) {
                    bookmarksDrawer2.openItem(listItem);
                    return;
                }
                BrowseActivity browseActivity = bookmarksDrawer2.activity;
                // Since the branch above returned whenever tag 1 is set, the key taken here comes
                // from tag 0.
                java.lang.String key = (java.lang.String) (listItem.getTag(1) != null ? listItem.getTag(1) : listItem.getTag(0));
                ProfileEntry fileSource = AppImpl.appState.resolve(14, key);
                // A null result means the entry no longer resolves, which ends in a not-exists
                // toast.
                if (fileSource == null) {
                    Toaster.show(browseActivity, StringResourceIds.not_exists, 0, false);
                    return;
                }
                boolean isLocal = fileSource.isLocal();
                java.lang.String title = ResHelper.getString(StringResourceIds.modify);
                // Only non-local sources show their display path, on a new line, as the dialog
                // message; local ones get a null message.
                if (!isLocal) {
                    error = "\n" + HubUtils.resolveDisplayPath(fileSource.path.toString(), false);
                } else {
                    error = null;
                }
                MessageDialog dialog = new MessageDialog(browseActivity, title, error, 0);
                browseActivity.addDialog(dialog);
                java.lang.String name = fileSource.getName();
                dialog.addInputWithWatcher(StringResourceIds.name_display, ResHelper.getString(StringResourceIds.name_display), true, 16385, name, null, null, 0, name.length(), true, true, null);
                // The OK listener gets the drawer, entry, item and dialog; dismissOnOk is cleared
                // so that OK is configured not to close the dialog by itself.
                dialog.okListener = new ActionClickListener2(bookmarksDrawer2, fileSource, listItem, dialog, (byte) 5);
                dialog.dismissOnOk = false;
                dialog.show();
                return;
            case 2:
                BookmarksDrawer bookmarksDrawer3 = (BookmarksDrawer) this.target;
                java.util.List list = (java.util.List) this.argument;
                ColorUtils.showItems(bookmarksDrawer3.activity, list);
                return;
            case 3:
                Action3 action3 = (Action3) this.target;
                action3.onFile((FileInfo) this.argument);
                return;
            case 4:
                BookmarksDrawer bookmarksDrawer4 = (BookmarksDrawer) this.target;
                BaseActivity baseActivity2 = (BaseActivity) this.argument;
                bookmarksDrawer4.reset(false);
                Toaster.show(baseActivity2, StringResourceIds.text_copied, 0, false);
                return;
            // The last intent in the list becomes the chooser's main intent and is removed, so the
            // caller's list shrinks by one; any left are offered as initial intents. For [A, B,
            // C], the chooser wraps C with A and B as initial intents.
            case 5:
                ArrayList arrayList = (ArrayList) this.target;
                BaseActivity baseActivity = (BaseActivity) this.argument;
                try {
                    android.content.Intent chooser = android.content.Intent.createChooser((android.content.Intent) arrayList.remove(arrayList.size() - 1), ResHelper.getString(StringResourceIds.mail_to));
                    // A one-element list gives a plain chooser; an empty list makes remove(-1)
                    // throw, which is caught, logged and reported with a failure toast.
                    if (arrayList.size() > 0) {
                        chooser.putExtra("android.intent.extra.INITIAL_INTENTS", (Parcelable[]) arrayList.toArray(new android.content.Intent[0]));
                    }
                    ViewUtils.startActivity(baseActivity, chooser, null);
                    return;
                } catch (Throwable th2) {
                    AppLog.errorTagged("HUB_ST", StringUtils2.getMessage(th2));
                    Toaster.toast(StringResourceIds.failed);
                    return;
                }
            // Details are looked up only when blockSize is 32768 or 65536; any other value, or an
            // empty first detail, falls back to the formatted path. The chosen text goes to a
            // DispatchTask2 of kind 16 on the UI thread.
            case 6:
                FileInfo fileEntry2 = (FileInfo) this.target;
                Activity activity = (Activity) this.argument;
                long type = fileEntry2.blockSize;
                java.lang.String[] details = (type == 32768L || type == 65536L) ? DialogHost.getDetails(fileEntry2) : null;
                java.lang.String detail = details != null ? details[0] : null;
                java.lang.Object value = StringUtils2.isEmpty(detail) ? HubUtils.formatPath(fileEntry2.path) : detail;
                activity.runOnUiThread(new DispatchTask2((byte) 16, activity, value, fileEntry2, false));
                return;
            // Shows the done toast; the callback is optional, and its onDone runs only when one is
            // given.
            case 7:
                Activity activity2 = (Activity) this.target;
                Action3 action32 = (Action3) this.argument;
                Toaster.show(activity2, StringResourceIds.done, 0, false);
                if (action32 != null) {
                    action32.onDone();
                    return;
                }
                return;
            // Only the throwable's message is wrapped in a new Exception, so the callback does not
            // see the original type or stack.
            case 8:
                ImageLoadCallback tTask = (ImageLoadCallback) this.target;
                java.lang.String message = StringUtils2.getMessage((Throwable) this.argument);
                tTask.onError(new Exception(message));
                return;
            case 9:
                ImageViewerActivity imageViewerActivity = (ImageViewerActivity) this.target;
                FileInfo fileEntry3 = (FileInfo) this.argument;
                imageViewerActivity.openFile(fileEntry3);
                return;
            // Handling errors are logged with the full message rather than the short one used by
            // other cases.
            case 10:
                ImageViewerActivity imageViewerActivity2 = (ImageViewerActivity) this.target;
                android.content.Intent intent2 = (android.content.Intent) this.argument;
                try {
                    imageViewerActivity2.handleIntent(intent2);
                    return;
                } catch (Throwable th4) {
                    AppLog.errorFormat("ImageViewerAct", "LIST", StringUtils2.getFullMessage(th4));
                    return;
                }
            // A failure whose message equals PackageHelper.queryErr is dropped silently; any other
            // is logged.
            case 11:
                Activity activity3 = (Activity) this.target;
                android.content.Intent intent3 = (android.content.Intent) this.argument;
                try {
                    ViewUtils.startActivity(activity3, intent3, null);
                    return;
                } catch (Throwable th5) {
                    java.lang.String message2 = StringUtils2.getMessage(th5);
                    if (!PackageHelper.queryErr.equals(message2)) {
                        AppLog.errorFormat("IntentHelper", "SA1", message2);
                        return;
                    }
                    return;
                }
            // The controller's payload is cast to EditorTextView to get a context; every failure,
            // including a wrong payload type, is ignored because the cast is inside the try.
            case 12:
                EditActionController editActionController = (EditActionController) this.target;
                android.content.Intent intent4 = (android.content.Intent) this.argument;
                editActionController.getClass();
                try {
                    ViewUtils.startFromContext(((EditorTextView) editActionController.payload).getContext(), intent4, null);
                    return;
                } catch (Throwable unused) {
                    return;
                }
            // The placeholder flag is cleared before the bitmap is set, and the view is
            // invalidated so it redraws with the new drawable.
            case 13:
                ListItemHolder listItemHolder = (ListItemHolder) this.target;
                Bitmap bitmap = (Bitmap) this.argument;
                listItemHolder.getIconView().showPlaceholder = false;
                listItemHolder.getIconView().setImageDrawable(ViewUtils.toDrawable(bitmap));
                listItemHolder.getIconView().invalidate();
                return;
            // The single entry is wrapped in an ordered set because FileFormatUtils.process takes
            // a set.
            case 14:
                LocalizeActivity localizeActivity = (LocalizeActivity) this.target;
                FileInfo fileEntry4 = (FileInfo) this.argument;
                int columnWidth = LocalizeActivity.NARROW_COLUMN_WIDTH;
                LinkedHashSet linkedHashSet = new LinkedHashSet();
                linkedHashSet.add(fileEntry4);
                FileFormatUtils.process(localizeActivity, linkedHashSet);
                return;
            // An empty result leaves the activity open; otherwise the activity finishes and any
            // current toast is cancelled before the result is shown.
            case 15:
                Activity activity4 = (LocalizeActivity) this.target;
                java.lang.String str = (java.lang.String) this.argument;
                int columnWidth2 = LocalizeActivity.NARROW_COLUMN_WIDTH;
                if (StringUtils2.isEmpty(str)) {
                    return;
                }
                activity4.finish();
                Toaster.cancel();
                Toaster.toast(str);
                return;
            // Logs the URL, then loads it with the dialog's charset name; on failure the user gets
            // a failed toast and the dialog is dismissed.
            case 16:
                LoginDialog loginDialog = (LoginDialog) this.target;
                java.lang.String str2 = (java.lang.String) this.argument;
                try {
                    AppLog.infoTagged("LoginDialog", "Load url > " + str2);
                    loginDialog.webView.loadFileDelayed(str2, loginDialog.charset.name());
                    return;
                } catch (Throwable th6) {
                    AppLog.errorTagged("LoginDialog", StringUtils2.getMessage(th6));
                    Toaster.toast(StringResourceIds.failed);
                    loginDialog.dismiss();
                    return;
                }
            // Does nothing once the dialog has no web view; otherwise shows the progress circle,
            // if there is one, before checking the URL for a redirect.
            case 17:
                LoginWebClient loginWebClient = (LoginWebClient) this.target;
                java.lang.String str3 = (java.lang.String) this.argument;
                LoginDialog loginDialog2 = loginWebClient.dialog;
                XmlWebView customWebView = loginDialog2.webView;
                if (customWebView == null) {
                    return;
                }
                MiCircleView circleView = customWebView.circleView;
                try {
                    if (circleView != null) {
                        circleView.setVisibility(0);
                        circleView.show();
                    }
                    loginDialog2.checkRedirect(str3);
                    return;
                } catch (Throwable th7) {
                    AppLog.errorFormat("LoginDialog", "ERR", StringUtils2.getMessage(th7));
                    return;
                }
            // Repaints with the holder's own owner, bounds and state holder plus the new position;
            // the last argument is null.
            case 18:
                Repaintable repaintable = (Repaintable) this.target;
                PositionData positionData = (PositionData) this.argument;
                repaintable.repaint(repaintable.owner, repaintable.bounds, 192L, repaintable.stateHolder, positionData, null);
                return;
            // Sets the view's format flags from the source's file extension and probes the stream
            // for animation; probing happens only when FeatureFlags.isEnabled() and the image
            // add-on is available, otherwise the flags are left untouched.
            case 19:
                ImageZoomView imageZoomView = (ImageZoomView) this.target;
                Thread thread2 = (Thread) this.argument;
                Thread currentThread = Thread.currentThread();
                StreamDataSource streamDataSource = imageZoomView.source;
                if (streamDataSource != null) {
                    java.lang.String fileExtension = StringUtils2.getFileExtension(streamDataSource.toString());
                    if (FeatureFlags.isEnabled() && AddonRegistry.image.isAvailable(null)) {
                        InputStream stream = null;
                        imageZoomView.mimeType = MimeTypes.getMimeType(fileExtension);
                        imageZoomView.format = MimeTypes.getFormat(fileExtension);
                        imageZoomView.isGif = "gif".equalsIgnoreCase(fileExtension);
                        imageZoomView.isTgs = "tgs".equalsIgnoreCase(fileExtension);
                        imageZoomView.isJxl = "jxl".equalsIgnoreCase(fileExtension);
                        // The probe-based flags start false, so a probe that is skipped or fails
                        // leaves the file treated as static.
                        imageZoomView.isAvif = false;
                        imageZoomView.animatedJxl = false;
                        imageZoomView.isWebp = false;
                        imageZoomView.isApng = false;
                        try {
                            // Both .apng and .png are probed, so an animated PNG saved under a
                            // .png name is still detected.
                            if ("apng".equalsIgnoreCase(fileExtension) || "png".equalsIgnoreCase(fileExtension)) {
                                stream = streamDataSource.openStream();
                                new CodecTask((byte) 0);
                                boolean probeApng = false;
                                // A probe that throws counts as not animated, leaving its flag
                                // false.
                                try {
                                    probeApng = Commands.isApng(stream);
                                } catch (Throwable unused2) {
                                }
                                imageZoomView.isApng = probeApng;
                            }
                            if (MimeTypes.isAvif(fileExtension)) {
                                stream = streamDataSource.openStream();
                                new CodecTask((byte) 0);
                                boolean probeAvif = false;
                                try {
                                    probeAvif = Commands.isAAvif(stream);
                                } catch (Throwable unused3) {
                                }
                                imageZoomView.isAvif = probeAvif;
                            }
                            // For JPEG XL the extension alone sets isJxl; the probe only decides
                            // animatedJxl.
                            if (imageZoomView.isJxl) {
                                stream = streamDataSource.openStream();
                                new CodecTask((byte) 0);
                                boolean probeJxl = false;
                                try {
                                    probeJxl = Commands.isAJxl(stream);
                                } catch (Throwable unused4) {
                                }
                                imageZoomView.animatedJxl = probeJxl;
                            }
                            if ("webp".equalsIgnoreCase(fileExtension)) {
                                stream = streamDataSource.openStream();
                                imageZoomView.isWebp = WebpAnimationProbe.isAnimated(stream);
                            }
                        } catch (Throwable unused5) {
                        }
                        streamDataSource.closeStream(stream);
                    }
                    // The animated load is posted to the view's handler only when neither this
                    // thread nor the given thread is interrupted and at least one animation flag
                    // is set. When the probes ran, a .gif file qualifies from its extension alone,
                    // with no probe.
                    if (!currentThread.isInterrupted() && !thread2.isInterrupted() && (imageZoomView.isGif || imageZoomView.isAvif || imageZoomView.isApng || imageZoomView.isWebp || imageZoomView.isTgs || imageZoomView.animatedJxl)) {
                        imageZoomView.handler.post(new ImageLoadTask(imageZoomView, (byte) 1));
                    }
                    return;
                }
                return;
            // The static bitmap is applied only when no matching animated decoder exists: for each
            // flag that is set, its decoder must be null. For example, isGif with a non-null
            // gifDecoder skips the case, while isGif with a null gifDecoder still shows the
            // bitmap.
            case 20:
                TaskCallback taskCallback = (TaskCallback) this.target;
                BitmapHolder bitmapHolder = (BitmapHolder) this.argument;
                ImageZoomView imageZoomView2 = (ImageZoomView) taskCallback.target;
                if ((!imageZoomView2.isGif || imageZoomView2.gifDecoder == null) && ((!imageZoomView2.isAvif || imageZoomView2.avifDecoder == null) && ((!imageZoomView2.isApng || imageZoomView2.pngDecoder == null) && ((!imageZoomView2.isWebp || imageZoomView2.webpDecoder == null) && ((!imageZoomView2.isTgs || imageZoomView2.tgsDecoder == null) && (!imageZoomView2.animatedJxl || imageZoomView2.jxlDecoder == null)))))) {
                    Bitmap bitmap2 = bitmapHolder.bitmap;
                    StreamDataSource streamDataSource2 = imageZoomView2.source;
                    if (streamDataSource2 != null) {
                        int rotation = 0;
                        int width = 0;
                        int height = 0;
                        // When orientation is needed, one buffered stream is read for the
                        // orientation and then for the size.
                        if (imageZoomView2.needsOrientation) {
                            DecodeOptions options = new DecodeOptions();
                            options.format = imageZoomView2.format;
                            options.isJxl = imageZoomView2.isJxl;
                            options.isAvif = imageZoomView2.isAvif;
                            options.sourceId = streamDataSource2.sourceId;
                            options.path = streamDataSource2.getPath();
                            // Buffered, so that the size is read from the start again after the
                            // orientation.
                            InputStream openStream5 = new java.io.BufferedInputStream(streamDataSource2.openStream());
                            int orientation = ImageUtils.readOrientation(openStream5, streamDataSource2.getLength());
                            Paint paint = PaintCache.defaultPaint;
                            // Orientation values 3 and 4 map to 180 degrees, 5 and 6 to 90, 7 and
                            // 8 to 270, and anything else to 0; a value of 6 gives a rotation of
                            // 90.
                            int degrees = (orientation == 3 || orientation == 4) ? 180 : (orientation == 5 || orientation == 6) ? 90 : (orientation == 7 || orientation == 8) ? 270 : 0;
                            try {
                                java.lang.Object[] size = ImageUtils.readSize(options, openStream5);
                                if (size != null) {
                                    width = ((Integer) size[0]).intValue();
                                    height = ((Integer) size[1]).intValue();
                                }
                                // The rotation is kept whether the size read succeeds or throws.
                                rotation = degrees;
                            } catch (Throwable unused6) {
                                rotation = degrees;
                            } finally {
                                try {
                                    openStream5.close();
                                } catch (Throwable unused12) {
                                }
                            }
                        }
                        // A size that is unknown or not positive, including when orientation was
                        // not needed, falls back to the bitmap's own width and height.
                        if (width <= 0 || height <= 0) {
                            width = bitmap2.getWidth();
                            height = bitmap2.getHeight();
                        }
                        imageZoomView2.setImage(bitmap2, width, height, rotation, false);
                        ThumbnailHost thumbnailHost = imageZoomView2.thumbnailView;
                        // Thumbnails load only when a thumbnail view exists and its container is
                        // present and still empty, so a filled strip is not loaded again.
                        if (thumbnailHost != null) {
                            ImagePage imagePage = ((ThumbnailAdapter) thumbnailHost).page;
                            ViewGroup thumbnails = imagePage.thumbnails;
                            if (thumbnails == null || thumbnails.getChildCount() > 0) {
                                return;
                            }
                            java.lang.String path = streamDataSource2.getPath();
                            // index is zero-based while the file suffix is one-based: the file
                            // named <path>-t1 is posted with index 0.
                            int index = 0;
                            // Load the numbered thumbnails "<path>-t1", "<path>-t2", ... until one is missing
                            while (true) {
                                try {
                                    // A null file ends the loop and the case; a thrown error only
                                    // skips that index, and the loop moves on to the next suffix.
                                    java.io.File file = UsbHelper.getInstance().getFile(path + "-t" + (index + 1));
                                    if (file == null) {
                                        return;
                                    }
                                    FileInfo thumbEntry = FileInfo.create(file.getPath(), "", ConnectionManager.emptyHandler, false);
                                    thumbEntry.size = file.length();
                                    // The sample mode is chosen from the entry, whose size was set
                                    // just above from the file length.
                                    int sampleMode = ImageUtils.getSampleMode(thumbEntry);
                                    BitmapHolder thumbnail = ImageUtils.decodeFile(new DecodeOptions(), file, ImageUtils.defaultDecodeMode, sampleMode);
                                    if (thumbnail != null) {
                                        // Each decoded thumbnail is handed back through the view's
                                        // handler as an IndexedTask of kind 4 carrying its index.
                                        imageZoomView2.handler.post(new IndexedTask(taskCallback, thumbnail, index, (byte) 4));
                                    }
                                } catch (Throwable unused7) {
                                }
                                index++;
                            }
                        }
                    }
                }
                return;
            // Any error from setDisplay is ignored, as is any error from setSurface in the next
            // case.
            case 21:
                MediaPlayer mediaPlayer = (MediaPlayer) this.target;
                SurfaceHolder surfaceHolder = (SurfaceHolder) this.argument;
                try {
                    mediaPlayer.setDisplay(surfaceHolder);
                    return;
                } catch (Throwable unused8) {
                    return;
                }
            case 22:
                MediaPlayer mediaPlayer2 = (MediaPlayer) this.target;
                Surface surface = (Surface) this.argument;
                try {
                    mediaPlayer2.setSurface(surface);
                    return;
                } catch (Throwable unused9) {
                    return;
                }
            // Replies only to packets longer than 12 bytes whose third byte has the bits of mask
            // 0xf8 clear. The reply reuses the first two bytes of the incoming packet, sends the
            // first 62 bytes of the built request to the sender's address and port, and any
            // failure is logged.
            case 23:
                NetBiosNameService netBiosNameService = (NetBiosNameService) this.target;
                DatagramPacket datagramPacket = (DatagramPacket) this.argument;
                try {
                    byte[] data = datagramPacket.getData();
                    if (datagramPacket.getLength() > 12 && (data[2] & 0xf8) == 0) {
                        byte[] buildNameRequest = NetBiosNameService.buildNameRequest(new byte[]{data[0], data[1]}, netBiosNameService.address);
                        InetAddress address = datagramPacket.getAddress();
                        int port = datagramPacket.getPort();
                        DatagramPacket datagramPacket2 = new DatagramPacket(buildNameRequest, 62, address, port);
                        netBiosNameService.socket.send(datagramPacket2);
                        return;
                    }
                    return;
                } catch (Exception e) {
                    NetBiosNameService.LOG.error("Error handling NetBIOS packet", e);
                    return;
                }
            case 24:
                ArchiveSource archiveSource = (ArchiveSource) this.target;
                BufferHelper.handle((ArrayList) this.argument, archiveSource);
                return;
            // The progress text is updated only if the dialog exists, is not dismissed, is showing
            // and has the source's task id, so messages from another task are dropped.
            case 25:
                TagHelper tagHelper2 = (TagHelper) this.target;
                ArchiveSource archiveSource2 = (ArchiveSource) this.argument;
                ProgressDialog progressDialog = (ProgressDialog) tagHelper2.checker;
                if (progressDialog != null && !progressDialog.dismissed && progressDialog.taskId == archiveSource2.id && progressDialog.isShowing()) {
                    progressDialog.update(archiveSource2.message);
                    return;
                }
                return;
            // The dialog is stored in signer before setup and then read back from there. OK maps
            // to a callback of kind 0 labelled resume and cancel to kind 1 labelled pause;
            // setCancelable(false) means the back key cannot close it, so the user has to pick
            // one.
            case 26:
                TagHelper tagHelper3 = (TagHelper) this.target;
                CallbackTask clickCallback = (CallbackTask) this.argument;
                tagHelper3.getClass();
                try {
                    BrowseActivity browseActivity3 = (BrowseActivity) tagHelper3.activity;
                    java.lang.String title2 = ResHelper.getString(StringResourceIds.attention);
                    java.lang.String message3 = ResHelper.getString(StringResourceIds.not_enough_free_space);
                    MessageDialog dialog2 = new MessageDialog(browseActivity3, title2, message3, 0);
                    tagHelper3.signer = dialog2;
                    dialog2.okListener = new ButtonCallbackListener(clickCallback, (byte) 0);
                    dialog2.cancelListener = new ButtonCallbackListener(clickCallback, (byte) 1);
                    dialog2.setOnDismissListener(new DismissListener((byte) 5));
                    MessageDialog messageDialog = (MessageDialog) tagHelper3.signer;
                    messageDialog.setCancelable(false);
                    messageDialog.setOkLabelById(StringResourceIds.resume);
                    messageDialog.setCancelLabelById(StringResourceIds.pause);
                    messageDialog.show();
                    return;
                } catch (Throwable th8) {
                    AppLog.errorFormat("OL", "NS", StringUtils2.getMessage(th8));
                    return;
                }
            // Opens the URI in ContentViewerActivity as a VIEW intent typed text/xml; any failure
            // is ignored.
            case 27:
                Activity activity5 = (Activity) this.target;
                android.net.Uri uri = (android.net.Uri) this.argument;
                try {
                    android.content.Intent intent5 = new android.content.Intent(activity5, ContentViewerActivity.class);
                    intent5.setAction("android.intent.action.VIEW");
                    intent5.addCategory("android.intent.category.DEFAULT");
                    ViewUtils.setDataAndType(intent5, uri, "text/xml", true);
                    ViewUtils.startActivity(activity5, intent5, null);
                    return;
                } catch (Throwable unused10) {
                    return;
                }
            // The timer and pending image load are stopped whatever the controller state. The rest
            // runs only if a controller is given and this activity is still
            // PlayerActivity.instance, so an activity that is no longer current leaves the
            // controller alone.
            case 28:
                PlayerActivity playerActivity = (PlayerActivity) this.target;
                PlaybackController playbackController = (PlaybackController) this.argument;
                boolean hwSupported = PlayerActivity.hwSupported;
                playerActivity.timerHandler.removeCallbacksAndMessages(null);
                playerActivity.timerRunning = false;
                ImageUtils.cancelLoad(playerActivity.loaderCallback);
                if (playbackController != null && PlayerActivity.instance == playerActivity) {
                    playbackController.resume();
                    playbackController.setVideoView(null);
                    MiXServiceConnection miXServiceConnection = playbackController.serviceConnection;
                    // The notification is cleared only while the service is connected; a failed
                    // cancel is ignored but the reference is still dropped. The bound service is
                    // stopped in either case.
                    if (miXServiceConnection.isConnected()) {
                        PlayerService playerService = (PlayerService) miXServiceConnection.service;
                        playerService.getClass();
                        try {
                            NotificationHelper.getManager().cancel(132470);
                        } catch (Throwable unused11) {
                        }
                        playerService.notification = null;
                    }
                    MixServiceBase.stopBound(PlayerService.class, miXServiceConnection);
                    return;
                }
                return;
            // Builds a list of entries that read like "1- name", with the number coloured in the
            // TEXT_POPUP_SECONDARY skin colour, #000000 being passed as the default. Items are
            // disabled and tagged with their zero-based index and preview.
            default:
                PlayerActivity playerActivity2 = (PlayerActivity) this.target;
                java.util.List list2 = (java.util.List) this.argument;
                boolean hwSupported2 = PlayerActivity.hwSupported;
                ArrayList arrayList2 = new ArrayList();
                try {
                    int colorValue = SkinManager.getColorValue("TEXT_POPUP_SECONDARY", "#000000");
                    Iterator it2 = list2.iterator();
                    int index2 = 0;
                    while (it2.hasNext()) {
                        FileInfo fileEntry5 = (FileInfo) it2.next();
                        int number = index2 + 1;
                        SpannableStringBuilder append = ShareUtils.colorText(colorValue, number + "- ").append((CharSequence) java.lang.String.valueOf(fileEntry5.getName()));
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(append);
                        ListItem listItem2 = new MenuItem2(index2, null, spannableStringBuilder, "", new java.lang.Object[]{Integer.valueOf(index2), fileEntry5.preview});
                        listItem2.enabled = false;
                        arrayList2.add(listItem2);
                        index2 = number;
                    }
                } catch (Throwable th9) {
                    AppLog.errorFormat("PlayerAct", "TOC", StringUtils2.getMessage(th9));
                }
                // The list reaches the activity through a TaskRunnable5 of kind 1 on the UI
                // thread.
                playerActivity2.runOnUiThread(new TaskRunnable5(playerActivity2, arrayList2, (byte) 1));
                return;
        }
    }
}
