/*
 * Runs one short action on a stored target object, chosen by a byte code given at construction, so
 * callers can post many kinds of work as a single Runnable type. run() switches on that code,
 * casts the target to the type the chosen branch expects, and performs the work. The work includes
 * UI refreshes, dialog and toast handling, releasing resources, invalidating folder caches, and
 * player metadata updates. A few codes run blocking loops until a shared AtomicBoolean is cleared,
 * so they belong on a background thread. Several branches catch and drop Throwable, so a failure
 * there ends the task without an error reaching the caller.
 */
package libs;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BaseActivity;
import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.activities.ImageViewerActivity;
import com.fenbemex.activities.PreferenceActivity;
import com.fenbemex.activities.SQLiteEditorActivity;
import com.fenbemex.services.PlayerService;
import com.fenbemex.widgets.MiDraggableListView;
import com.fenbemex.widgets.MiPager;
import com.fenbemex.widgets.MiPopupItem;
import com.fenbemex.widgets.MiSpinner;
import com.fenbemex.widgets.MiTextView;
import com.fenbemex.widgets.MiViewPager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs one of several small actions on the target object, selected by the action code.
 */
public class CloseTask implements Runnable {

   /**
    * Object the selected branch works on; its runtime type must match the cast in that branch,
    * otherwise run throws ClassCastException.
    */
   public final Object target;

   /**
    * Selects the branch in run. Codes 0 through 28 have their own cases, and any other value falls
    * to the default branch, which hides a ScrollThumbView.
    */
   public final byte action;

   /**
    * Stores the code and the target without checking them, so a target of the wrong type only
    * fails when run executes.
    */
   public CloseTask(Object obj, byte b) {
      this.action = b;
      this.target = obj;
   }

   /**
    * Waits for the scheduler's next delay until it reports that nothing is left to run.
    */
   private final void runScheduler() {
      Scheduler scheduler = (Scheduler)this.target;
      while(true) {
         // nextDelay gets the current nanoTime and returns how long to wait in nanoseconds. -1
         // ends the loop, and 0 skips the wait so nextDelay is asked again at once.
         long a = scheduler.nextDelay(System.nanoTime());
         if (a == -1) {
            return;
         }
         if (a > 0) {
            // Splits the nanosecond delay into milliseconds plus leftover nanoseconds for
            // Object.wait(long, int). For example, a = 2,500,000 gives j = 2 and i = 500,000.
            long j = a / 1000000;
            int i = (int)(a - (1000000 * j));
            // wait needs the scheduler's monitor. A notify on the scheduler ends the wait early,
            // and interrupts are swallowed, so only a -1 from nextDelay stops the loop.
            synchronized (scheduler) {
               try {
                  scheduler.wait(j, i);
               } catch (InterruptedException unused) {
               }
            }
         }
      }
   }

   @Override
   public final void run() {
      switch (this.action) {
         case 0:
            ImageViewerActivity pageImageViewer = (ImageViewerActivity) this.target;
            Object obj = null;
            try {
               // Any failure while loading the current slider entry leaves obj null, so it is
               // reported by the same error toast as a null result.
               obj = ArchiveWalker.load(pageImageViewer.slider.getCurrentSlider().entry.path);
            } catch (Throwable th) { }
            if (obj == null) {
               Toaster.showError(StringResourceIds.failed);
               return;
            } else {
               // The loaded result goes to the activity's handler as UiActionTask code 9, so the
               // follow-up UI work runs on that handler's thread.
               pageImageViewer.handler.post(new UiActionTask(pageImageViewer, obj, (byte)9));
               return;
            }
         case 1:
            FileInfoDialog searchFilterDialog = (FileInfoDialog) this.target;
            Toaster.show(searchFilterDialog.getContext(), StringResourceIds.failed, 0, false);
            return;
         case 2:
            ListAlertDialog dictMultiSelectDialog = (ListAlertDialog) this.target;
            dictMultiSelectDialog.listView.invalidateViews();
            return;
         case 3:
            ((AuthDialog) this.target).setFormShown(false);
            return;
         case 4:
            Dialog dialog = (Dialog) this.target;
            Toaster.showError(StringResourceIds.failed);
            // A null dialog is allowed here; the error toast is shown either way.
            if (dialog != null) {
               dialog.dismiss();
               return;
            }
            return;
         case 5:
            ArchiveOptions options = (ArchiveOptions) this.target;
            try {
               // Errors from close are ignored so the flag update below still runs.
               options.close();
            } catch (Throwable th) {
            }
            try {
               boolean z = options instanceof SdStorage;
               // The flag is cleared only for options that are neither SdStorage nor
               // BoxConnection; for those two, close is the only step.
               if (!z && !(options instanceof BoxConnection)) {
                  options.setFlag(false);
                  return;
               }
               return;
            } catch (Throwable th2) {
               return;
            }
         case 6:
            // Only the keys are read; each is parsed as a content URI, and the map values are
            // ignored.
            HashMap<String, ?> map = (HashMap<String, ?>) this.target;
            try {
               HashSet<Integer> hashSet = new HashSet<>();
               for (Map.Entry<String, ?> entry : map.entrySet()) {
                  Cursor query;
                  try {
                     // Asks the resolver for the _data column of the URI. A query that throws
                     // skips that entry, and a null cursor or empty result leaves the path null,
                     // so nothing is collected for it.
                     query = AppContext.resolver.query(Uri.parse(entry.getKey()), new String[]{"_data"}, null, null, null);
                  } catch (Throwable th) {
                     continue;
                  }
                  try {
                     String str = null;
                     if (query != null && query.moveToFirst()) {
                        str = query.getString(0);
                     }
                     String str2 = str;
                     // collect the folder and each of its parents up to the storage root
                     while (!StringUtils2.isEmpty(str2)) {
                        // The walk ends when it reaches this path, so this path is never added to
                        // the set.
                        if ("/storage/emulated".equals(str2)) {
                            break;
                        }
                        hashSet.add(StringUtils2.hashString(str2));
                        String j2 = StringUtils2.parentOf(str2);
                        // A parent equal to the current path means the walk cannot go higher,
                        // which stops an endless loop.
                        if (str2.equals(j2)) {
                           break;
                        }
                        str2 = j2;
                     }
                  } catch (Throwable th3) {
                  } finally {
                     // The cursor is closed in finally, so it is released even when reading the
                     // column throws.
                     if (query != null) {
                        try {
                            query.close();
                        } catch (Throwable th) {
                        }
                     }
                  }
               }
               StringBuilder sb = new StringBuilder();
               for (Integer intValue : hashSet) {
                  int intValue2 = intValue;
                  // Removal happens under cacheLock so it does not interleave with other cache
                  // users. If the removed id is also the single cached folder, that slot is
                  // cleared as well.
                  synchronized (FolderMetadataCache.cacheLock) {
                     FolderMetadataCache.folderCache.remove(intValue);
                     if (intValue2 == FolderMetadataCache.cachedFolderId) {
                        FolderMetadataCache.cachedFolderId = 0;
                        FolderMetadataCache.cachedFolderData = null;
                     }
                  }
                  // The builder only serves the emptiness check below; it is non-empty exactly
                  // when at least one folder id was collected.
                  sb.append(intValue2);
               }
               // The table is ensured before its rows are deleted. The delete passes no selection,
               // so it is not limited to the collected ids.
               if (!StringUtils2.isEmpty(sb.toString())) {
                  FolderCache cb = AppImpl.appState;
                  cb.getClass();
                  FolderCache.ensureTable("folder_data");
                  FolderCache.deleteRows("folder_data", null, null);
               }
            } catch (Throwable th4) {
            }
            return;
         case 7:
            DialogHost.applyBytes((byte[]) this.target);
            return;
         case 8:
            DialogHost.applyText((CharSequence) this.target);
            return;
         case 9:
            MiDraggableListView listView = (MiDraggableListView) this.target;
            long uptimeMillis = SystemClock.uptimeMillis();
            // Action 3 is MotionEvent.ACTION_CANCEL. The list gets a synthetic cancel at (0, 0)
            // with the current uptime, which ends any touch or drag sequence it is tracking.
            listView.dispatchTouchEvent(MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0));
            return;
         case 10:
            ArchiveLoader chunk = (ArchiveLoader) this.target;
            try {
               chunk.getClass();
               // stop and release each run in their own try, so release is still attempted when
               // stop throws.
               chunk.invokeHiddenMethod("stop", null, null);
            } catch (Throwable unused8) {
            }
            try {
               chunk.getClass();
               chunk.invokeHiddenMethod("release", null, null);
               return;
            } catch (Throwable unused7) {
               return;
            }
         case 11:
            MiPager homePagerView = (MiPager) this.target;
            int i3 = MiPager.pageGap;
            // The second page shown in dual-page mode; -1 when there is none.
            Point point = homePagerView.visibleRange;
            // Acts only in dual-page mode and only when the second page index is a valid page from
            // 1 up to getCount() - 1; the listener must also be non-null.
            if (MiPager.dualPageMode && point.y >= 1 && point.y < homePagerView.getCount()) {
               StateListener listener = homePagerView.changeStateListener;
               if (listener != null) {
                  FileGridView fileGridView = homePagerView.getGridAt(point.y);
                  // The listener is assumed to be a PageNavigator; the grid is loaded only when
                  // its adapter asks for a reload.
                  PageNavigator navigator = (PageNavigator) listener;
                  if (fileGridView.getIAdapter().needsReload) {
                     navigator.activity.bookmarksDrawer.loadGrid(fileGridView, null);
                     return;
                  }
                  return;
               }
               return;
            }
            return;
         case 12:
            ((MiPopupItem) this.target).invalidate();
            return;
         case 13:
            ArrayList<ImagePage> arrayList = (ArrayList<ImagePage>) this.target;
            // The size is read once. Each page is recycled with false, in list order.
            int size = arrayList.size();
            for (int i4 = 0; i4 < size; i4++) {
               arrayList.get(i4).recycle(false);
            }
            return;
         case 14:
            MiSpinner spinner = (MiSpinner) this.target;
            spinner.invalidate();
            return;
         case 15:
            ((MiTextView) this.target).invalidate();
            return;
         case 16:
            MiViewPager listPagerView = (MiViewPager) this.target;
            int[] iArr = MiViewPager.pageIndexes;
            listPagerView.refreshPages();
            return;
         case 17:
            ByteUtils2.closeStream((BufferedWriter) this.target);
            return;
         case 18:
            Object message = this.target;
            FileGridView fileGridView2 = BaseActivity.holder;
            // The toast uses the current activity as its context when there is one, and falls back
            // to the application context.
            Context context = AppContext.currentActivity;
            if (context == null) {
                context = AppContext.context;
            }
            Toaster.show(context, message, 0, false);
            return;
         case 19:
            NetBiosNameService nameService = (NetBiosNameService) this.target;
            AtomicBoolean atomicBoolean = nameService.started;
            // Loops until started is cleared. Each receive blocks for one datagram of up to 576
            // bytes.
            while (atomicBoolean.get()) {
                try {
                    // A new buffer is made for each packet because the packet is passed to another
                    // thread while the loop receives the next one.
                    byte[] bArr = new byte[576];
                    DatagramPacket datagramPacket = new DatagramPacket(bArr, 576);
                    nameService.socket.receive(datagramPacket);
                    // Each packet is handled by the executor as UiActionTask code 23, so slow
                    // handling does not hold up the receive loop.
                    nameService.executor.execute(new UiActionTask(nameService, datagramPacket, (byte)23));
                } catch (IOException e) {
                    // Errors are logged only while started is still set; an exception thrown after
                    // started is cleared is dropped.
                    if (atomicBoolean.get()) {
                        TaggedLogger logger = NetBiosNameService.LOG;
                        logger.error("Error receiving NetBIOS packet", (Throwable) e);
                    }
                }
            }
            return;
         case 20:
            SliderView sliderViewContainerHost = (SliderView) this.target;
            PopupWindow popupWindow = sliderViewContainerHost.popupWindow;
            boolean z2 = false;
            // If the popup exists and is showing, togglePopup is called and nothing is rebuilt.
            if (popupWindow != null && popupWindow.isShowing()) {
                z2 = true;
            }
            if (z2) {
                sliderViewContainerHost.togglePopup();
                return;
            }

            // Otherwise a new popup is built. Orientation 0 is LinearLayout.HORIZONTAL, and the
            // dark flag picks the background and text colors.
            LinearLayout linearLayout = new LinearLayout(sliderViewContainerHost.getContext());
            linearLayout.setOrientation(0);
            linearLayout.setBackgroundColor(sliderViewContainerHost.dark ? Color.parseColor("#333333") : Color.WHITE);
            linearLayout.setPadding(20, 10, 20, 10);

            TextView textView1 = new TextView(sliderViewContainerHost.getContext());
            textView1.setText(sliderViewContainerHost.primaryText);
            textView1.setTextColor(sliderViewContainerHost.dark ? Color.WHITE : Color.BLACK);
            textView1.setPadding(20, 20, 20, 20);
            // Both items share the host and differ only by the index given to their click
            // listener: 0 for the primary text, 1 for the secondary.
            textView1.setOnClickListener(new ItemClickListener(sliderViewContainerHost, (byte)0));
            linearLayout.addView(textView1);

            TextView textView2 = new TextView(sliderViewContainerHost.getContext());
            textView2.setText(sliderViewContainerHost.secondaryText);
            textView2.setTextColor(sliderViewContainerHost.dark ? Color.WHITE : Color.BLACK);
            textView2.setPadding(20, 20, 20, 20);
            textView2.setOnClickListener(new ItemClickListener(sliderViewContainerHost, (byte)1));
            linearLayout.addView(textView2);

            // -2 is WRAP_CONTENT for both width and height. togglePopup is called only after the
            // new window is stored on the host.
            sliderViewContainerHost.popupWindow = new PopupWindow(linearLayout, -2, -2);
            sliderViewContainerHost.popupWindow.setOutsideTouchable(true);
            sliderViewContainerHost.popupWindow.setFocusable(false);
            sliderViewContainerHost.togglePopup();
            return;
         case 21:
            PlaybackController player = ((PlayerMediaListener)this.target).player;
            MiXServiceConnection connection = player.serviceConnection;
            try {
                // For remote or cloud files, the four parsed metadata fields replace the current
                // values only when they are non-empty. The fourth field is parsed as a duration
                // with -1 as its default.
                if (player.currentItem.file.remoteOrCloud) {
                    String[] data = DialogHost.parseMetadata(player.currentItem.file);
                    if (!StringUtils2.isEmpty(data[0])) {
                        player.currentItem.network = data[0];
                    }
                    if (!StringUtils2.isEmpty(data[1])) {
                        player.currentItem.adSource = data[1];
                    }
                    if (!StringUtils2.isEmpty(data[2])) {
                        player.currentItem.placement = data[2];
                    }
                    if (!StringUtils2.isEmpty(data[3])) {
                        player.currentItem.durationMs = AppContext.parseDuration(-1L, data[3]);
                    }
                }
                AppInfo item = player.currentItem;
                // A duration that is still not positive is read from the service's player, and
                // failures there are ignored. The file's adConfig then replaces the three text
                // fields wherever its values are non-empty.
                if (item.durationMs <= 0) {
                    try {
                        item.durationMs = ((PlayerService) connection.service).getPlayer().duration;
                    } catch (Throwable ignore) {
                    }
                    AdConfig adConfig = player.currentItem.file.adConfig;
                    if (adConfig != null) {
                        if (!StringUtils2.isEmpty(adConfig.network)) {
                            player.currentItem.network = adConfig.network;
                        }
                        if (!StringUtils2.isEmpty(adConfig.adSource)) {
                            player.currentItem.adSource = adConfig.adSource;
                        }
                        if (!StringUtils2.isEmpty(adConfig.placement)) {
                            player.currentItem.placement = adConfig.placement;
                        }
                    }
                }
                ResolvedActivity playerView = player.viewHolder;
                if (playerView != null) {
                    ((Handler) playerView.handler).post(new PlayerUiTask(playerView, (byte)6));
                }
                player.updateMetadata();
                // The notification is refreshed only while the service is connected and already
                // has a notification.
                if (connection.isConnected()) {
                    PlayerService playerService = (PlayerService) connection.service;
                    if (playerService.notification != null) {
                        playerService.refreshNotification(playerService.getActivityIntent(), true);
                    }
                }
                if (player.hasMediaSession()) {
                    player.updatePlaybackState(3, player.getPosition());
                }
                return;
            } catch (Throwable th2) {
               // Any failure in this branch is logged under the Player tag with its stack trace
               // and ends the task.
               AppLog.errorTagged("Player", StringUtils2.stackTraceOf(th2));
               return;
            }
         case 22:
            PreferenceActivity preferenceActivity = (PreferenceActivity) this.target;
            boolean z3 = PreferenceActivity.updateInProgress;
            // Does nothing while the activity is not visible. Otherwise it refreshes, and if the
            // list dialog is showing with an adapter, it posts the adapter's items and notifies
            // the adapter.
            if (preferenceActivity.visible) {
               PreferenceActivity.refreshCurrent();
               ListAlertDialog listDialog = preferenceActivity.listDialog;
               if (listDialog != null && listDialog.isShowing()) {
                  MenuItemAdapter adapter = listDialog.getAdapter();
                  if (adapter != null) {
                     PreferenceActivity.postItems(adapter.items);
                     adapter.notifyDataSetChanged();
                  }
               }
            }
            return;
         case 23:
            ReloadTask reloadTask = (ReloadTask) this.target;
            boolean z4 = PreferenceActivity.updateInProgress;
            // Runs the reload task with an empty argument array.
            reloadTask.execute(new Object[0]);
            return;
         case 24:
            runScheduler();
            return;
         case 25:
            List<MountInfo> list = (List<MountInfo>) this.target;
            try {
               for (MountInfo volumeInfo : list) {
                   String recycleBinPath = StorageRegistry.recycleBinOf(volumeInfo);
                  // Paths the helper reports as visible are checked through StorageAccessHelper;
                  // all other paths are checked with java.io.File.
                  boolean missing = AppImpl.helper.isVisible(volumeInfo.path) ? !StorageAccessHelper.pathExists(recycleBinPath) : !new File(recycleBinPath).exists();
                  if (!missing) {
                     try {
                         // Each volume's load and delete has its own try, so one failure does not
                         // stop the rest. The outer catch only logs errors raised while iterating.
                         FileInfo fileInfo = ArchiveWalker.load(recycleBinPath);
                        if (fileInfo != null) {
                           fileInfo.delete();
                        }
                     } catch (Throwable th2) {
                     }
                  }
               }
            } catch (Throwable th3) {
               AppLog.errorFormat("RecycleHelper", "TRIM_UNDO", StringUtils2.stackTraceOf(th3));
            }
            return;
         case 26:
            SmbFileSystem smbFileSystem = (SmbFileSystem) this.target;
            FileGridView fileGridView3 = BaseActivity.holder;
            // Does nothing unless the current activity is a BrowseActivity.
            Object obj3 = AppContext.currentActivity;
            if (obj3 instanceof BrowseActivity) {
                BrowseActivity browseActivity = (BrowseActivity) obj3;
                // Refresh only when the current grid is idle (not loading) and is showing this file
                // system.
                if (browseActivity.getCurrentGrid() != null && !browseActivity.getCurrentGrid().getIAdapter().loading && browseActivity.getCurrentGrid().getIAdapter().getArchiveOptions() == smbFileSystem) {
                    browseActivity.refreshGrid(browseActivity.getCurrentGrid());
                    return;
                }
                return;
            }
            return;
         case 27:
            SmbMdnsAdvertiser smbMdnsAdvertiser = (SmbMdnsAdvertiser) this.target;
            AtomicBoolean atomicBoolean2 = smbMdnsAdvertiser.started;
            TaggedLogger logger = SmbMdnsAdvertiser.LOG;
            // The NetBIOS name service and mDNS registration are set up only when the server port
            // is 445; the accept loop below runs for any port.
            if (smbMdnsAdvertiser.port == 445) {
                InetAddress inetAddress = null;
                try {
                    String serverName = smbMdnsAdvertiser.serverName;
                    if (serverName != null) {
                        // A dotted IP string is parsed directly from its parts. When that yields
                        // null, or the name is not an IP, InetAddress.getByName resolves it.
                        if (NetworkUtils.isIpAddress(serverName)) {
                            inetAddress = NetworkUtils.parseAddress(serverName.split("\\."));
                        }
                        if (inetAddress == null) {
                            inetAddress = InetAddress.getByName(serverName);
                        }
                    }
                    if (inetAddress != null) {
                        smbMdnsAdvertiser.listener = new NetBiosNameService(inetAddress);
                        // A failure to start the name service is logged, and the accept loop still
                        // runs.
                        smbMdnsAdvertiser.listener.start3();
                    }
                } catch (Throwable th4) {
                    logger.error("Failed to start NetBIOS server", th4);
                }
                // mDNS services are registered only when the feature flag is enabled.
                if (FeatureFlags.isEnabled()) {
                    smbMdnsAdvertiser.registerMdnsService("_smb._tcp.", "FenbeMex-SMB");
                    smbMdnsAdvertiser.registerMdnsService("_device-info._tcp.", "MiX-Info");
                }
            }
            while (atomicBoolean2.get()) {
                try {
                    // accept blocks until a client connects. Each socket is served on the executor
                    // with the shared shares and share list.
                    Socket accept = smbMdnsAdvertiser.serverSocket.accept();
                    try {
                        smbMdnsAdvertiser.executor.execute(new SmbServerConnection(accept, smbMdnsAdvertiser.shares, smbMdnsAdvertiser.shareList));
                    } catch (Exception e2) {
                        // If the connection cannot be created or submitted, the error is logged
                        // and the socket is closed so it does not stay open unused.
                        logger.error("Failed to initialize connection from {}", accept.getInetAddress(), e2);
                        try {
                            accept.close();
                        } catch (IOException ignored) {
                        }
                    }
                } catch (IOException e3) {
                    // Accept errors are logged only while started is still set; an exception
                    // thrown after started is cleared is dropped.
                    if (atomicBoolean2.get()) {
                        logger.error("Error accepting connection", e3);
                    }
                }
            }
            return;
         case 28:
            SQLiteEditorActivity sQLiteEditorActivity = (SQLiteEditorActivity) this.target;
            // Detaches the adapter from the grid.
            sQLiteEditorActivity.gridView.setAdapter(null);
            return;
         // Any code not matched above lands here; 4 is View.INVISIBLE, so the thumb stays hidden
         // but keeps its layout space.
         default:
            ((ScrollThumbView) this.target).setVisibility(4);
            return;
      }
   }
}
