/*
 * Runs one of several drawer actions on the given BookmarksDrawer, chosen by the action byte fixed
 * at construction. Codes 0 to 5 sync the drawer, leave selection mode, clear the bookmarks, show
 * the add-storage view, merge the log files, or either close the current activity or announce the
 * attached USB devices again. Any other code refreshes every file grid in the pager.
 */
package libs;

import android.content.Intent;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BaseActivity;
import com.fenbemex.activities.BrowseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class DrawerActionTask implements Runnable {
    public final BookmarksDrawer browser;
    public final byte action;

    public DrawerActionTask(BookmarksDrawer browser, byte action) {
        this.action = action;
        this.browser = browser;
    }

    @Override
    public final void run() {
        BookmarksDrawer browser = this.browser;
        switch (this.action) {
            case 0:
                browser.sync(null);
                return;
            case 1:
                browser.exitSelectionMode(false);
                return;
            // Clears the bookmark data and detaches the list adapter, so the drawer list no longer
            // shows the removed entries.
            case 2:
                AppImpl.appState.setState(8);
                browser.bookmarks.clear();
                browser.drawerList.setAdapter(null);
                return;
            case 3:
                browser.showAddStorage();
                return;
            // The marker entry is written between two closes, so the log files are closed by the
            // time they are listed and copied.
            case 4:
                Logger3.closeLogFile();
                Logger3.infoTagged("MiX", "GENERATE LOG");
                Logger3.closeLogFile();
                File[] files = Logger3.listLogFiles(Logger3.getLogDirectory(true));
                Object restoredFile = null;
                // With no log files, restoredFile stays null and a short not-exists toast is shown
                // instead.
                if (files != null && files.length != 0) {
                    // All the logs are merged into one file in the download folder, named with the
                    // cached version code; code 123, for example, gives MiX-Log-B123.log.
                    File restoredFile2 = new File(StorageRegistry.getDownloadPath(), "MiX-Log-B" + PackageHelper.getCachedVersionCode() + ".log");
                    try (OutputStream fos = new FileOutputStream(restoredFile2)) {
                        for (File logFile : files) {
                            // a log file that cannot be read or copied is skipped
                            try (InputStream fis = new FileInputStream(logFile)) {
                                // Each log is preceded by a newline and copied from offset 0 up to
                                // its current length.
                                fos.write(StringUtils.toBytes("\n", Charsets.DEFAULT));
                                StreamUtils.copy(fis, fos, 0L, logFile.length(), 16384, null, false);
                            } catch (Throwable skipped) {
                            }
                        }
                    } catch (Throwable ignored) {
                    }
                    // This is reached even when writing failed, because those failures are
                    // swallowed above; only an empty log listing leaves restoredFile null.
                    restoredFile = SdStorage.fromFile(restoredFile2);
                }
                if (restoredFile != null) {
                    // The merged file is passed to TaskRunnable3 as action 25 through the main
                    // handler.
                    AppContext.getHandler().post(new TaskRunnable3(browser, restoredFile, (byte) 25));
                } else {
                    Toaster.showShort(StringResourceIds.not_exists);
                }
                // Interrupts the drawer's running thread once the log work is done, whether or not
                // a file was produced.
                browser.runningThread.interrupt();
                return;
            case 5:
                BrowseActivity activity = browser.activity;
                // When the package link is blank or is not among the known URLs, the current
                // activity is closed if one exists, and no USB work is done.
                if (StringUtils.isBlank(PackageHelper.getLink()) || !AppContext.knownUrls.contains(PackageHelper.getLink())) {
                    Object a = null;
                    Object e2 = AppContext.currentActivity;
                    if (e2 != null) {
                        a = e2;
                    }
                    if (a != null) {
                        ((BaseActivity) a).closeActivity();
                        return;
                    }
                    return;
                }
                try {
                    boolean isUsbPath = activity.getCurrentFragment() != null && activity.getCurrentFragment().getIAdapter() != null && activity.getCurrentFragment().getIAdapter().currentPath.startsWith("usb://");
                    UsbHelper usb = AppImpl.helper.usb;
                    // Nothing is announced while the USB helper's first field is null.
                    if (usb.first == null) {
                        return;
                    }
                    UsbManager um = (UsbManager) AppContext.context.getSystemService("usb");
                    // announce every attached device again as if it had just been plugged in
                    for (Object entry : UsbMassStorageDevice.discover(um)) {
                        UsbMassStorageDevice device = (UsbMassStorageDevice) entry;
                        // The serial stays null when the device has no connection or reading it
                        // throws; the log line then reads "USB serial: null".
                        String str = null;
                        StringBuilder stringBuilder = new StringBuilder("USB serial: ");
                        try {
                            UsbDeviceConnection connection = device.connection;
                            if (connection != null) {
                                str = connection.getSerial();
                            }
                        } catch (Throwable th) {
                            Logger3.errorTagged("USB_Serial", StringUtils.stackTraceOf(th));
                        }
                        Logger3.infoTagged("UsbHelper", stringBuilder.append(str).toString());
                        // Each device gets a fresh attach intent that is handed straight to the
                        // helper rather than broadcast, with no new tab and with the device's
                        // current permission state.
                        Intent intent = new Intent();
                        intent.setAction("android.hardware.usb.action.USB_DEVICE_ATTACHED");
                        intent.putExtra("device", device.device);
                        intent.putExtra("add_tab", false);
                        intent.putExtra("usb_folder", isUsbPath);
                        intent.putExtra("perm", um.hasPermission(device.device));
                        usb.onUsbReceive(intent);
                    }
                    return;
                } catch (Throwable th6) {
                    // A failure anywhere in the loop skips the remaining devices and is only
                    // logged.
                    Logger3.errorTagged("UsbHelper", StringUtils.stackTraceOf(th6));
                    return;
                }
            // Any action code outside 0 to 5 falls through to here and refreshes the adapters of
            // all grids.
            default:
                for (FileGridView adapterChanged : browser.activity.pager.getGrids()) {
                    adapterChanged.notifyAdapterChanged();
                }
                return;
        }
    }
}
