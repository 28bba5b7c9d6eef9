/*
 * Routes a single Command callback to one of thirteen numbered actions, or a default, chosen by
 * the kind byte fixed at construction. The target field holds the object that action works on.
 * Each kind casts target and the args entries to the types it expects, so a mismatched kind,
 * target or argument layout fails with ClassCastException. Primitive casts such as (int) args[0]
 * need the matching boxed type. Several kinds turn discovery results from scanner classes into
 * MenuItem2 entries handed to the scanner's owner; others drive media playback, file dates,
 * dialogs, editor text and certificate display.
 */
package libs;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.activities.PlayerActivity;
import com.fenbemex.activities.PreferenceActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public final class DispatchTask6 implements Command {
    /**
     * Its type depends on kind, and both fields are final, so one instance always performs the
     * same action on the same object.
     */
    public final Object target;
    /**
     * Selects the branch in invoke: values 0 to 12 have their own case, and any other value
     * dismisses target as a MessageDialog.
     */
    public final byte kind;

    public DispatchTask6(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean invoke(Object[] args) {
        switch (kind) {
            case 1: {
                BrowseActivity activity = (BrowseActivity) target;

                // Opens the privacy page through PreferenceActivity with the browse activity
                // passed along; args is never read in this kind.
                PreferenceActivity.openPage(activity, "/legal/privacy");
                return true;
            }
            case 4: {
                ChromecastScanner scanner = (ChromecastScanner) target;

                // Expects an Integer id followed by ten strings in this exact order; a shorter
                // array throws ArrayIndexOutOfBoundsException.
                int id = (int) args[0];
                String host = (String) args[1];
                String port = (String) args[2];
                String friendlyName = (String) args[3];
                String modelName = (String) args[4];
                String iconUrl = (String) args[5];
                String title = (String) args[6];
                String ccAvailable = (String) args[7];
                String ttsSupport = (String) args[8];
                String language = (String) args[9];
                String protocol = (String) args[10];

                // When loadIcon returns null, the skin's drawer icon is used instead of leaving
                // the item without a drawable.
                Bitmap bitmap = ChromecastScanner.loadIcon(iconUrl);
                Drawable drawable = bitmap == null
                        ? SkinManager.getDrawable(DrawableIds.file_icon_drawer_smb, true, false)
                        : ViewUtils.toDrawable(bitmap);

                String desc = "http://" + host + ":" + port + (!StringUtils2.isEmpty(modelName) ? StringHelper.concatTwo("\n", modelName) : "");

                // Order is the only key to these values: iconUrl moves to the front, then a type
                // tag, then the device fields, and last a fixed tag string. Inserting or
                // reordering entries shifts the index of everything after it.
                ArrayList<String> metas = new ArrayList<>();
                metas.add(iconUrl);
                // Type tag for this scanner; the DlnaScanner branch writes "1" and the
                // MatterScanner branch writes "2" in the same slot.
                metas.add("0");
                metas.add(host);
                metas.add(port);
                metas.add(friendlyName);
                metas.add(modelName);
                metas.add(title);
                metas.add(ccAvailable);
                metas.add(ttsSupport);
                metas.add(language);
                metas.add(protocol);
                metas.add("Chromecast_Scanner");

                MenuItem2 item = new MenuItem2(
                        id,
                        drawable,
                        friendlyName,
                        desc,
                        metas.toArray()
                );
                // Appends a fixed keyword after the description, so a search for that keyword
                // matches every item from this scanner.
                item.searchText = item.getDescription() + "\nCHROMECAST";

                scanner.owner.addItem(scanner, item, -1);
                return true;
            }
            case 6: {
                DlnaScanner scanner = (DlnaScanner) target;

                // Expects an Integer id followed by nine strings in this order.
                int id = (int) args[0];
                String host = (String) args[1];
                String friendlyName = (String) args[2];
                String location = (String) args[3];
                String modelName = (String) args[4];
                String udn = (String) args[5];
                String manufacturer = (String) args[6];
                String serialNumber = (String) args[7];
                String modelDescription = (String) args[8];
                String iconUrl = (String) args[9];

                Bitmap bitmap = ChromecastScanner.loadIcon(iconUrl);
                Drawable drawable = bitmap == null
                        ? SkinManager.getDrawable(DrawableIds.net_dlna, true, false)
                        : ViewUtils.toDrawable(bitmap);

                String desc = (scanner.useFullUrl ? location : scanner.serviceType + "://" + host) +
                        (!StringUtils2.isEmpty(modelDescription)
                                ? StringHelper.concatTwo("\n", modelDescription)
                                : (!StringUtils2.isEmpty(modelName)
                                        ? StringHelper.concatTwo("\n", modelName)
                                        : "")) +
                        (!StringUtils2.isEmpty(udn) && udn.length() > 8
                                ? "\n" + udn
                                : "") +
                        (!StringUtils2.isEmpty(manufacturer)
                                ? StringHelper.concatTwo("\n", manufacturer)
                                : "") +
                        (!StringUtils2.isEmpty(serialNumber) && !serialNumber.equalsIgnoreCase(udn)
                                ? "\n" + serialNumber
                                : "");

                // A shorter list than the other scanner branches: iconUrl, tag "1", host, location
                // and, last, the scanner's getName() result rather than a literal tag string.
                ArrayList<String> metas = new ArrayList<>();
                metas.add(iconUrl);
                metas.add("1");
                metas.add(host);
                metas.add(location);
                metas.add(scanner.getName());

                MenuItem2 item = new MenuItem2(
                        id,
                        drawable,
                        friendlyName,
                        desc,
                        metas.toArray()
                );
                item.searchText = item.getDescription() + "\nDLNA";

                scanner.owner.addItem(scanner, item, -1);

                return true;
            }
            case 7: {
                FileBrowserDialog dialog = (FileBrowserDialog) target;
                // Re-opens the dialog's current path; an empty path is skipped rather than opened.
                if (!StringUtils2.isEmpty(dialog.currentPath))
                    dialog.openPath(dialog.currentPath);
                return true;
            }
            case 3: {
                MediaSource source = (MediaSource) target;
                // args[0] must be an Integer state code; values other than 0 to 5 match no branch,
                // do nothing and still return true.
                int userState = (int) args[0];

                if (userState == 0) {
                    // State 0 resolves the source path and starts a SourceTask for the file on a
                    // new InterruptibleThread, so the calling thread does not wait on it; a null
                    // file starts nothing.
                    FileInfo file = source.control.resolveFile(source.path);
                    if (file != null) {
                        new InterruptibleThread(new SourceTask(source, false, file, 0L, null)).start();
                    }
                } else if (1 == userState) {
                    source.control.pause();
                } else if (2 == userState) {
                    source.control.stop();
                } else if (3 == userState) {
                    // args[1] must be a boxed Double here; a Float or an Integer fails the cast.
                    double position = (double) args[1];
                    source.control.seekTo(position);
                } else if (4 == userState) {

                    // States 4 and 5 require a boxed Float in args[1], or the cast throws, and
                    // both end in update() on the control.
                    float progress = (float) args[1];
                    source.control.update();
                } else if (5 == userState) {
                    float progress = (float) args[1];
                    source.control.update();
                }
                return true;

            }
            case 8: {
                FileInfoDialog dialog = (FileInfoDialog) target;
                boolean result = false;
                boolean changed = false;
                try {
                    // args[0] must be a Long time value, and args[1] a Boolean choosing between
                    // every listed item and the current item alone.
                    long mtime = (long) args[0];
                    boolean includeSubfiles = (boolean) args[1];

                    // Values below 18000000 change nothing: result stays false, so the failure
                    // toast is shown and false is returned.
                    if (mtime >= 18000000L) {
                        if (includeSubfiles) {
                            // Locks the adapter's list for the whole loop, so its size and entries
                            // stay consistent while dates are written, provided other code that
                            // changes the list locks the same object.
                            synchronized (dialog.adapter.items) {
                                int count = dialog.adapter.items.size();
                                for (int i = 0; i < count; i++) {
                                    FileInfo file = dialog.adapter.items.get(i);
                                    boolean ok = file.getProvider().setLastModified(file, mtime, true, false);
                                    // result ends true only if every item succeeded: the first
                                    // item sets it from its own ok, and each later item can only
                                    // clear it. Example: oks of true, false, true give result
                                    // true, false, false while changed becomes true. An empty list
                                    // leaves both false.
                                    result = (i == 0 || result) && ok;
                                    if (ok) {
                                        // The in-memory FileInfo is updated only after the
                                        // provider reports success, so a failed write leaves the
                                        // old date in place.
                                        file.setModified(mtime);
                                        file.invalidated = true;
                                        Log2.notifyChanged(file);
                                        changed = true;
                                    }
                                }
                            }
                        } else {
                            result = dialog.currentItem.getProvider().setLastModified(dialog.currentItem, mtime, true, false);
                            if (result) {
                                dialog.currentItem.setModified(mtime);
                                dialog.currentItem.invalidated = true;
                                Log2.notifyChanged(dialog.currentItem);
                            }
                            changed = result;
                        }
                    }
                    // Runs when at least one file changed, even if result is false, so a partial
                    // success both refreshes the date label and shows the failure toast.
                    if (changed) {
                        dialog.modifiedView.setText(ResHelper.formatDateTime(mtime));
                        if (dialog.callback != null) {
                            dialog.callback.refresh((FileGridView) null);
                        }
                        UsbMassStorage.flushAll();
                    }
                    if (!result) {
                        Toaster.showMessage(dialog.getContext(), StringResourceIds.failed, 0, false);
                    }
                    return result;
                } catch (Throwable t) {
                    Logger3.errorDetail("InfoDialog", "DATE_TIME", StringUtils2.getStackTrace(t));
                    Toaster.showMessage(dialog.getContext(), StringResourceIds.failed, 0, false);
                }
                return false;
            }
            case 12: {
                PlayerActivity activity = (PlayerActivity) target;
                String path = (String) args[0];
                PlaybackController controller = AppImpl.piHelper;
                // Without a PlaybackController in AppImpl.piHelper, nothing is shown and false is
                // returned.
                if (controller != null) {
                    // Copies the queue into a LinkedHashSet, which drops duplicates while keeping
                    // queue order, and shows an UploadState holding it and the path through
                    // DialogHolder.
                    DialogHolder.show(activity, true, true, new UploadState(
                            new LinkedHashSet<>(controller.queue),
                            activity,
                            null,
                            path,
                            (byte) 2
                    ));
                    return true;
                }
                return false;
            }
            case 10: {
                FileOperation operation = (FileOperation) target;
                FileInfo file = (FileInfo) args[0];
                // A null file skips both the result callback and the media scan; true is returned
                // either way.
                if (file != null) {
                    operation.onResult(file);
                    MediaHelper.scanFile(file);
                }
                return true;
            }
            case 2: {
                BrowseTouchListener listener = (BrowseTouchListener) target;
                String path = (String) args[0];
                // Opens the normalized path in the bookmarks drawer and also passes the raw path;
                // unlike most kinds, this one returns false.
                listener.activity.bookmarksDrawer.openPath(StringUtils2.normalizePath(path), false, path, false, false);
                return false;
            }
            case 5: {
                EditorView editor = (EditorView) target;
                String text = (String) args[0];
                // Puts text in place of the current selection, using the start and end offsets
                // read at this moment.
                editor.replaceRange(editor.getSelectionStart(), editor.getSelectionEnd(), text);
                return true;
            }
            case 9: {
                MatterScanner scanner = (MatterScanner) target;

                int id = (int) args[0];
                String ip = (String) args[1];
                String port = (String) args[2];
                String deviceName = (String) args[3];
                String hostName = (String) args[4];
                String discriminator = (String) args[5];
                String vendorId = (String) args[6];
                String productId = (String) args[7];
                String deviceType = (String) args[8];

                // Uses a fixed skin icon because no icon URL is loaded for these devices, which is
                // also why the first metadata slot is null.
                Drawable drawable = SkinManager.getDrawable(DrawableIds.net_dlna, true, false);

                String title = deviceName;
                String subtitle = (!StringUtils2.isEmpty(hostName) ? StringHelper.concatTwo("\n", hostName) : "") +
                        (!StringUtils2.isEmpty(vendorId) ? StringHelper.concatTwo("\nVendor ID: ", vendorId) : "") +
                        (!StringUtils2.isEmpty(productId) ? StringHelper.concatTwo("\nProduct ID: ", productId) : "");
                String desc = ip + ":" + port + subtitle;

                ArrayList<String> meta = new ArrayList<>();
                // The null keeps the iconUrl position, so index 1 still holds the type tag, as in
                // the other scanner branches.
                meta.add(null);
                meta.add("2");
                meta.add(ip);
                meta.add(port);
                meta.add(deviceName);
                meta.add(hostName);
                meta.add(discriminator);
                meta.add(vendorId);
                meta.add(productId);
                meta.add(deviceType);
                meta.add("Matter_Scanner");

                MenuItem2 item = new MenuItem2(
                        id,
                        drawable,
                        title,
                        desc,
                        meta.toArray()
                );
                item.searchText = item.getDescription() + "\nMATTER";

                scanner.owner.addItem(scanner, item, -1);
                return true;
            }
            case 0: {
                AirPlayScanner scanner = (AirPlayScanner) target;

                // Expects an Integer id followed by seventeen strings, all copied into metas below
                // in argument order.
                int id = (int) args[0];
                String host = (String) args[1];
                String portStr = (String) args[2];
                String modelName = (String) args[3];
                String displayName = (String) args[4];
                String passwordFlag = (String) args[5];
                String secondaryId = (String) args[6];
                String something = (String) args[7];
                String display1 = (String) args[8];
                String display2 = (String) args[9];
                String connectionData = (String) args[10];
                String deviceName = (String) args[11];
                String deviceInfo = (String) args[12];
                String protocolVer = (String) args[13];
                String deviceId = (String) args[14];
                String srsCount = (String) args[15];
                String flags = (String) args[16];
                String iconUrl = (String) args[17];

                // Only a null displayName is replaced; an empty one gives an empty title.
                String title = displayName != null ? displayName : "AirPlay Device";

                String desc = host + ":" + portStr +
                        (deviceInfo != null ? "\n" + deviceInfo : "");

                // Unlike the other scanner branches, there is no iconUrl-first slot or numeric
                // type tag: the list starts with host and ends with iconUrl and the tag string.
                ArrayList<String> metas = new ArrayList<>();
                metas.add(host);
                metas.add(portStr);
                metas.add(modelName);
                metas.add(displayName);
                metas.add(passwordFlag);
                metas.add(secondaryId);
                metas.add(something);
                metas.add(display1);
                metas.add(display2);
                metas.add(connectionData);
                metas.add(deviceName);
                metas.add(deviceInfo);
                metas.add(protocolVer);
                metas.add(deviceId);
                metas.add(srsCount);
                metas.add(flags);
                metas.add(iconUrl);
                metas.add("AirPlay_Scanner");

                // This item gets no drawable and no searchText, unlike the other scanner branches.
                MenuItem2 item = new MenuItem2(
                        id,
                        null,
                        title,
                        desc,
                        metas.toArray()
                );

                scanner.owner.addItem(scanner, item, -1);

                return true;
            }
            case 11: {
                FileInfo file = (FileInfo) target;
                // First tries reading an entry through the file's ZipProvider; a non-null result
                // is displayed and the certificate path is skipped. This call sits outside the try
                // blocks, so any exception from it, including a failed ZipProvider cast,
                // propagates to the caller of invoke.
                byte[] data = ZipProvider.readEntry((ZipProvider) ConnectionManager.openEntry(file), new CryptoSource((byte) 5), 1024, true);
                if (data != null) {
                    Timestamp.display(data);
                } else {
                    try {
                        // The fallback reads certificates from the whole file, with RangeStream
                        // limiting reads to the span from 0 to file.size.
                        RandomAccessStream raf = new RandomAccessStream(file, "r");
                        RangeStream limiter = new RangeStream(raf, 0L, file.size);
                        CertificateReader reader = new CertificateReader(limiter);
                        ArrayList certificates = reader.readAll();
                        // A separate handler, so a display failure gets the failed toast, while
                        // open or parse errors fall to the outer handler and the not_exists toast.
                        try {
                            KeyStoreUtils.showCertificateInfo(AppContext.currentActivity, certificates, ResHelper.getString(StringResourceIds.certificate));
                        } catch (Throwable t2) {
                            Logger3.errorDetail("META_HELPER", "RSA2", StringUtils2.getMessage(t2));
                            Toaster.show(StringResourceIds.failed);
                        }
                    } catch (Throwable t) {
                        Logger3.error("PkgHelper", StringUtils2.getStackTrace(t));
                        Toaster.show(StringResourceIds.not_exists);
                    }
                }
                return true;
            }
            default:
                ((MessageDialog) target).dismiss();
                break;
        }
        return false;
    }
}
