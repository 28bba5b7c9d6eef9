/*
 * A dialog that runs one or more ScannerThread instances, chosen by class, and lists what they
 * find in a draggable list. The constructor builds one scanner per class with the shared args and
 * PdfiumEngine. When loadThumbnails is set, it also tries to restore each scanner's saved entries
 * from preferences as disabled items. show starts a scan only when nothing was restored. startScan
 * checks the network permissions, clears the list and starts every scanner, replacing any that
 * already ran. dismiss hands each scanner's entries to ScannerThread.reportResults when
 * loadThumbnails is set and interrupts scanners while a scan runs. Item clicks go to the listener.
 */
package libs;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenbemex.AppImpl;
import com.fenbemex.widgets.MiCircleView;
import com.fenbemex.widgets.MiDraggableListView;

import java.util.ArrayList;
import java.util.Locale;

public final class ScannerDialog extends BaseDialog
   implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
   /**
    * UI changes requested from scanner threads are posted here so views are touched only on the
    * main thread.
    */
   public final Handler handler = AppContext.getMainHandler();
   /**
    * Written only by setProgressVisible; dismiss reads it to decide whether scanners must be
    * interrupted.
    */
   public boolean scanning;
   public final int dividerHeight;
   /**
    * One scanner per class given to the constructor, in the same order; startScan may replace an
    * entry with a fresh instance at the same index.
    */
   public final ArrayList scanners;
   public final TextView messageView;
   public MiCircleView progressView;
   public TextView emptyView;
   public MenuItemAdapter adapter;
   public ScannerListener listener;
   /**
    * When set, the constructor restores entries from preferences under each scanner's name, and
    * dismiss passes each scanner's entries to ScannerThread.reportResults.
    */
   public final boolean loadThumbnails;
   public boolean stopped;
   /**
    * Shared arguments for the scanners. createScanner reads args[0] as a String for several
    * classes, and for TagScanner reads args[0..2] as String[], Boolean and Long, so a wrong shape
    * fails there with a cast or index exception.
    */
   public final java.lang.Object[] args;
   public final PdfiumEngine engine;
   public boolean dismissOnItemClick;

   /** Adds text to the end of the dialog's message lines; may be called from any thread. */
   public void appendLog(java.lang.String text) {
      // The view is made visible as well, because setMessage hides it when given empty text.
      handler.post(() -> {
         this.messageView.append(text);
         this.messageView.setVisibility(android.view.View.VISIBLE);
      });
   }

   /** Shows message as the scan's status line; may be called from any thread. */
   public void setStatus(java.lang.String message) {
      handler.post(() -> messageView.setText(message));
   }

   public ScannerDialog(android.content.Context activity2, java.lang.String title, java.lang.String emptyText, Class[] scannerClzs,
           boolean loadThumbnails, ScannerListener listener, java.lang.Object... args) {
      super(activity2, true, true);
      this.dividerHeight = ScreenUtil.padding5 * 10;
      this.scanners = new ArrayList();
      this.engine = new PdfiumEngine(this);
      this.dismissOnItemClick = true;
      this.setContentView(UiResourceIds.dialog_browse);
      this.setTitle(title);
      // OK becomes the Refresh button; with dismissOnOk false, pressing it leaves the dialog open.
      this.okButton.setText(ResHelper.getString(StringResourceIds.refresh).toUpperCase(Locale.getDefault()));
      this.okListener = new OkClickListener(this);
      this.dismissOnOk = false;
      this.messageView = (TextView) this.findViewById(ResourceIds2.txt_message);
      this.messageView.setTextColor(SkinManager.getColorValue("TEXT_POPUP_SECONDARY", "#000000"));
      this.messageView.setTextSize(0, (float) ScreenUtil.secondaryTextSize);
      this.loadThumbnails = loadThumbnails;
      this.args = args;
      int count = scannerClzs.length;

      int index;
      for (index = 0; index < count; ++index) {
         this.scanners.add(this.createScanner(scannerClzs[index]));
      }

      // With no scanner classes, the dialog dismisses itself at once and adapter stays null, so
      // show does nothing later.
      if (this.scanners.size() <= 0) {
         this.dismiss();
      } else {
         this.progressView = (MiCircleView) this.findViewById(ResourceIds2.dialog_progress);
         this.emptyView = (TextView) this.findViewById(ResourceIds2.dialog_empty_view);
         this.emptyView.setTextColor(SkinManager.getColorValue("TEXT_POPUP_PRIMARY", "#000000"));
         this.emptyView.setText(emptyText);
         MiDraggableListView list = (MiDraggableListView) this.findViewById(ResourceIds2.list_alert);
         list.setDivider(
                 SkinManager.getDrawable(DrawableIds.popup_list_divider, true, false));
         list.setVisibility(android.view.View.VISIBLE);
         list.setOnItemClickListener(this);
         list.setOnItemLongClickListener(this);
         // The adapter starts empty and is shared by all scanners, so their items end up in one
         // list.
         this.adapter = new MenuItemAdapter(this.activity, new ArrayList(), 0, 0);
         list.setAdapter(this.adapter);
         list.draggable = true;
         list.setOnItemClickListener(this);
         if (loadThumbnails) {
            // Restore the entries each scanner saved from its last run
            ArrayList scannerList = this.scanners;
            count = scannerList.size();

            for (index = 0; index < count; ++index) {
               ScannerThread scanner = (ScannerThread) scannerList.get(index);
               MenuItemAdapter adapter = this.adapter;

               try {
                  // Each scanner's saved state is a string keyed by its scanner name; a missing or
                  // empty value means nothing to restore for it.
                  java.lang.String saved = AppImpl.preferences.getString(scanner.getScannerName(), null);
                  if (StringUtils2.isEmpty(saved)) {
                     continue;
                  }

                  // The decoded text holds entries separated by "#MiX#". Each entry's fields are
                  // split by "!MiX!": two strings, then an optional third field of args joined by
                  // "@MiX@". E.g. "A!MiX!B!MiX!12@MiX@x" gives the strings A and B and the args
                  // {"12", "x"}.
                  java.lang.String[] state = StringUtils2.split(ByteCodec2.decode(saved, true), 0, "#MiX#");
                  int stateCount = state.length;

                  for (int stateIndex = 0; stateIndex < stateCount; ++stateIndex) {
                     Bitmap thumbnail = null;
                     java.lang.String[] stateItems = StringUtils2.split(state[stateIndex], 0, "!MiX!");
                     java.lang.Object[] itemArgs = null;
                     if (stateItems.length > 2 && !StringUtils2.isEmpty(stateItems[2])) {
                        java.lang.String[] argsStrs = StringUtils2.split(stateItems[2], 0, "@MiX@");
                        if (argsStrs.length > 0) {
                           itemArgs = new java.lang.Object[argsStrs.length];
                           java.lang.System.arraycopy(argsStrs, 0, itemArgs, 0, argsStrs.length);
                        }
                     }

                     if (itemArgs != null && itemArgs.length > 0) {
                        // The first arg, read as a number, is the BitmapCache key of the item's
                        // thumbnail; a missing or recycled bitmap leaves the item without one.
                        java.lang.Object thumb = itemArgs[0];
                        if (thumb instanceof java.lang.String) {
                           // The number goes back to decimal text, so e.g. "12" looks up the key
                           // "12".
                           BitmapHolder h = BitmapCache.get("" + (long) StringUtils2.toInt((java.lang.String) thumb), null);
                           if (h == null) {
                              thumbnail = null;
                           } else {
                              thumbnail = h.bitmap;
                              if (thumbnail.isRecycled()) {
                                 thumbnail = null;
                              }
                           }
                        }
                     }

                     // An entry with fewer than two fields throws here; the catch below then skips
                     // the rest of that scanner's entries, keeping the items already added.
                     ListItem item = new MenuItem2(adapter.getCount(), ViewUtils.toDrawable(thumbnail), stateItems[0], stateItems[1], itemArgs);
                     // Restored items are added disabled, both to the scanner's own entries and to
                     // the shared adapter.
                     item.enabled = false;
                     scanner.entries.add(item);
                     adapter.add(item);
                  }

                  if (!adapter.isEmpty()) {
                     // Sorts the whole adapter, including items from earlier scanners, using this
                     // scanner's worker as the order.
                     adapter.sort(scanner.worker);
                  }
               } catch (final Throwable th) {
                  // A failure while restoring one scanner is logged under its name, and the loop
                  // goes on with the next scanner.
                  AppLog.warnFormat(scanner.getScannerName(), "SCANNER", !StringUtils2.isEmpty(th.getMessage()) ? th.getMessage() : th.toString());
               }
            }
         }

         // Set only when at least one scanner exists; otherwise item clicks reach no listener.
         this.listener = listener;
      }
   }

   @Override
   public final boolean isReloadNeeded() {
      // This flag lives on the activity and is shared with it; setReloadNeeded writes the same
      // field.
      return this.activity.transparentBars;
   }

   public final void setMessage(java.lang.String message) {
      // Empty text hides the message line instead of showing a blank one; the visibility checks
      // avoid needless view updates.
      if (!StringUtils2.isEmpty(message)) {
         this.messageView.setText(message);
         if (this.messageView.getVisibility() != android.view.View.VISIBLE) {
            this.messageView.setVisibility(android.view.View.VISIBLE);
         }
      } else if (this.messageView.getVisibility() == android.view.View.VISIBLE) {
         this.messageView.setVisibility(android.view.View.GONE);
      }

   }

   /** Same as {@link #setMessage}. */
   public final void setFilter(java.lang.String message) { setMessage(message); }

   /** Same as {@link #setMessage}. */
   public final void setText(java.lang.String message) { setMessage(message); }

   /** Same as {@link #setMessage}. */
   public final void setInfoText(java.lang.String message) { setMessage(message); }

   /**
    * Shows the items holder below the list; the options added from now on go into it instead of
    * the dialog's body.
    */
   public final void showItemsHolder() {
      android.view.ViewGroup holder = (android.view.ViewGroup) findViewById(ResourceIds2.items_holder);
      holder.setVisibility(android.view.View.VISIBLE);
      this.contentContainer = holder;
   }

   public final void startScan() {
      ArrayList list = this.scanners;
      int size = list.size();

      // Network scanners need the matching permission before any scan starts
      for (int index = 0; index < size; ++index) {
         ScannerThread scanner = (ScannerThread) list.get(index);
         // Non-network scanners are skipped. The first network scanner found triggers one
         // permission check and then the loop breaks. If no network scanner exists, the scan
         // starts without any check.
         if (!(scanner instanceof TaskSource) && !(scanner instanceof DlnaScanner) && !(scanner instanceof ChromecastScanner)
                 && !(scanner instanceof AirPlayScanner) && !(scanner instanceof DnsScanner) && !(scanner instanceof MatterScanner)) {
            continue;
         }

         boolean localNetwork = FeatureFlags.hasLocalNetworkPermission();
         // Where the local-network permission applies, ACCESS_LOCAL_NETWORK is required. Otherwise
         // NEARBY_WIFI_DEVICES is required only when its feature flag is on. A missing permission
         // skips the whole scan and leaves the list as it was.
         if (localNetwork ? !this.activity.hasPermission("android.permission.ACCESS_LOCAL_NETWORK")
                 : FeatureFlags.hasNearbyWifiPermissionFlag() && !this.activity.hasPermission("android.permission.NEARBY_WIFI_DEVICES")) {
            return;
         }
         break;
      }

      this.stopped = false;
      // Earlier results, including restored ones, are cleared before the scanners add new items.
      this.adapter.clear();
      this.adapter.notifyDataSetChanged();
      // This also disables Refresh until the scan ends.
      this.setProgressVisible(true);
      int n = list.size();

      for (int i = 0; i < n; ++i) {
         ScannerThread scanner = (ScannerThread) list.get(i);
         // A Java Thread can only be started once, so a scanner that has run before gets a fresh
         // instance.
         if (scanner.getState() != Thread.State.NEW) {
            scanner = this.createScanner(scanner.getClass());
            list.set(i, scanner);
         }
         // Each scanner runs on its own thread, so scanners run concurrently and add items in no
         // fixed order.
         scanner.start();
      }
   }

   /** Same as {@link #startScan()}: starts again once the stopped scan has ended. */
   public final void onReady() { startScan(); }

   /** Same as {@link #setProgressVisible(boolean)}. */
   public final void setShowProgress(boolean visible) { setProgressVisible(visible); }

   /** Shows the extra (second) button, labelled with the string id. */
   public final void setExtraButton(int labelId) {
      setCancelLabelById(labelId);
      setCancelVisible(true);
   }

   /**
    * Keeps the spinner, the scanning flag and the OK button in step: while the spinner shows,
    * Refresh cannot be pressed. The rest of the update runs later on the main handler through
    * UiTask.
    */
   public final void setProgressVisible(boolean visible) {
      int visibility = visible ? android.view.View.VISIBLE : android.view.View.GONE;
      this.progressView.setVisibility(visibility);
      if (visible) {
         this.progressView.show();
      } else {
         this.progressView.hide();
      }

      this.scanning = visible;
      this.okButton.setEnabled(!visible);
      UiTask task = new UiTask(this, visible, (byte) 16);
      this.handler.post(task);
   }

   @Override
   public final void setReloadNeeded(boolean transparentBars) {
      this.activity.transparentBars = transparentBars;
   }

   /**
    * Maps a scanner class to a new instance that shares this dialog's engine. Classes that take it
    * receive args[0] as a String. An unknown class is logged and yields null.
    */
   public final ScannerThread createScanner(Class scanner) {
      java.lang.Object[] args = this.args;
      PdfiumEngine engine = this.engine;
      ScannerThread scanner1;
      if (scanner != TaskSource.class) {
         if (scanner == DnsScanner.class) {
            scanner1 = new DnsScanner(engine);
         } else if (scanner == LanScanner.class) {
            scanner1 = new LanScanner(engine);
         } else if (scanner == DlnaScanner.class) {
            scanner1 = new DlnaScanner(engine, (java.lang.String) args[0]);
         } else if (scanner == MatterScanner.class) {
            scanner1 = new MatterScanner(engine);
         } else if (scanner == ChromecastScanner.class) {
            scanner1 = new ChromecastScanner(engine);
         } else if (scanner == AirPlayScanner.class) {
            scanner1 = new AirPlayScanner(engine);
         } else if (scanner == AnalyzeScanner.class) {
            scanner1 = new AnalyzeScanner(engine, (java.lang.String) args[0]);
         } else if (scanner == RemnantFilter.class) {
            scanner1 = new RemnantFilter(engine, (java.lang.String) args[0]);
         } else if (scanner == UpnpScanner.class) {
            scanner1 = new UpnpScanner(engine);
         } else {
            if (scanner != TagScanner.class) {
               ErrorLog.log("Unknown Scanner!");
               return null;
            }

            // TagScanner is the one class that reads three args.
            scanner1 = new TagScanner(this.engine, (java.lang.String[]) args[0], (Boolean) args[1], (Long) args[2]);
         }
      } else {
         scanner1 = new TaskSource(engine, (java.lang.String) args[0]);
      }

      // The thread is named after its scanner name, which is also the preferences key used for its
      // saved entries.
      scanner1.setName(scanner1.getScannerName());
      return scanner1;
   }

   @Override
   public final void dismiss() {
      AppLog.debugTagged("ScannerDialog", "Stopped.");
      if (this.loadThumbnails) {
         ArrayList list = this.scanners;
         int size = list.size();

         for (int i = 0; i < size; ++i) {
            ScannerThread scanner = (ScannerThread) list.get(i);
            // Holding the lock on entries means no other code synchronized on the same list can
            // change it while it is reported.
            synchronized (scanner.entries) {
               ScannerThread.reportResults(scanner.getScannerName(), scanner.entries);
            }
         }
      }

      // Only while a scan is still marked running are the scanners interrupted and the progress
      // hidden; after a finished scan, dismiss skips this.
      if (this.scanning) {
         ArrayList list = this.scanners;
         int size = list.size();

         for (int i = 0; i < size; ++i) {
            ScannerThread scanner = (ScannerThread) list.get(i);
            // Already-interrupted threads are left alone, so repeated dismiss calls do not
            // interrupt them again.
            if (!scanner.isInterrupted()) {
               scanner.interrupt();
            }
         }

         this.setProgressVisible(false);
      }

      super.dismiss();
   }

   @Override
   public final void onItemClick(AdapterView parent, android.view.View view, int position, long id) {
      ScannerListener listener = this.listener;
      if (listener != null) {
         try {
            // Listener errors are logged rather than rethrown, so the dismissal below still
            // happens.
            listener.onResult(this, (MenuItem2) parent.getItemAtPosition(position));
         } catch (final Throwable e) {
            AppLog.errorFormat("ScannerDialog", "C", StringUtils2.errorText(e));
         }
      }

      // dismissOnItemClick starts true, so by default a chosen item closes the dialog.
      if (this.dismissOnItemClick) {
         this.dismiss();
      }

   }

   @Override
   public final boolean onItemLongClick(AdapterView parent, android.view.View view, int position, long id) {
      if (this.listener != null) {
         try {
            ListItem item = (ListItem) parent.getItemAtPosition(position);
         } catch (final Throwable throwable) {
            AppLog.errorFormat("ScannerDialog", "LC", StringUtils2.errorText(throwable));
         }
      }

      // Always returns false, so the long press is reported as not handled.
      return false;
   }

   @Override
   public final void show() {
      // The adapter is null only when the constructor found no scanners; the dialog is then never
      // shown.
      if (this.adapter == null) {
         return;
      }
      // With transparent bars, the dialog is shown only once showRequested is set. A scan starts only when
      // nothing was restored. Otherwise the restored list stays until Refresh.
      if (!this.activity.transparentBars || this.showRequested) {
         super.show();
         if (this.adapter.isEmpty()) {
            this.startScan();
         } else {
            // With restored items, this hides the spinner and enables Refresh without scanning.
            this.setProgressVisible(false);
         }

      }
   }
}
