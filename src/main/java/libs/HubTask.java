/*
 * Serves a bookmarks drawer and its grid in two roles. openLink selects a looked-up entry in the
 * grid and hands it to the hub link flow. onResult runs one of two jobs chosen by kind: kind 1
 * resolves archive options for the grid's current folder and dispatches them on the UI thread. Any
 * other kind resets saved state and rewrites the home folder's view and sort profiles, then posts
 * a follow-up to the drawer's handler. Failures in either job are logged and shown as a failure
 * toast.
 */
package libs;

import com.fenbemex.AppImpl;

public final class HubTask implements RenameFlowController, DialogAction {
   public final byte kind;
   public final BookmarksDrawer host;
   public final FileGridView session;

   public HubTask(BookmarksDrawer host, FileGridView session, byte kind) {
      this.kind = kind;
      this.host = host;
      this.session = session;
   }

   @Override
   public void openLink(String url, MessageDialog dialog) {
      FileInfo entry = ArchiveWalker.find(url);
      FileGridView grid = this.session;
      // A missing entry is still passed to HubUtils.link as null; only the selection is skipped.
      if (entry != null) {
         grid.getIAdapter().selectEntry(entry);
      }

      BookmarksDrawer drawer = this.host;
      HubUtils.link(drawer.activity, null, entry, dialog, drawer, grid, null, true);
   }

   @Override
   public void onResult(ActionResult result) {
      switch (this.kind) {
         case 1: {
            FileGridView grid = this.session;
            BookmarksDrawer drawer = this.host;
            // getClass() throws NullPointerException at once if the drawer is null, before the try
            // starts.
            drawer.getClass();

            try {
               ArchiveOptions options = ConnectionManager.resolve(grid.getIAdapter().currentPath, null, true, true);
               String oPath = grid.getIAdapter().currentPath;
               options.put(true);

               drawer.activity.runOnUiThread(new DispatchTask2((byte) 8, drawer, grid, options, false));
            } catch (Throwable e) {
               AppLog.errorTagged("HUB", StringUtils2.toStackString(e));
               Toaster.show(StringResourceIds.failed);
            }
            return;
         }
         default: {
            FileGridView grid = this.session;
            BookmarksDrawer drawer = this.host;
            drawer.getClass();

            try {
               AppImpl.appState.resetState(null);
               String homePath = AppImpl.preferences.getHomePath();
               ProfileEntry viewProfile = AppImpl.appState.getOrCreateProfile(1, homePath);
               if (viewProfile != null) {
                  float scale = ViewModes.scale;
                  viewProfile.setProperty("view", "" + ViewModes.resolve(4));
                  // Width is half the smallest screen width less five paddings, e.g. 1080 / 2 - 20
                  // * 5 = 440.
                  viewProfile.setProperty("width", "" + (ScreenUtil.getSmallestScreenSize().x / 2 - ScreenUtil.padding10 * 5));
                  AppImpl.appState.save(viewProfile, false);
               }

               ProfileEntry sortProfile = AppImpl.appState.getOrCreateProfile(2, homePath);
               if (sortProfile != null) {
                  sortProfile.setProperty("sort_sections", "true");
                  AppImpl.appState.save(sortProfile, false);
               }

               // Cancellation lands in the catch below, so it shows up as a failure toast.
               if (DialogHolder.isCancelled()) {
                  throw new InterruptedException();
               }

               AppImpl.preferences.getClass();
               // Home is refreshed only when the feature is on and the home path is unchanged
               // since it was read above.
               if (FeatureFlags.isFeatureOn() && homePath.equalsIgnoreCase(AppImpl.preferences.getHomePath())) {
                  ByteUtils2.refreshHome();
               }

               drawer.mainHandler.post(new ActionRunnable(drawer, grid, homePath, (byte) 0));
            } catch (Throwable e) {
               AppLog.errorFormat("HUB", "RESET_HOME", StringUtils2.toStackString(e));
               Toaster.show(StringResourceIds.failed);
            }
            return;
         }
      }
   }
}
