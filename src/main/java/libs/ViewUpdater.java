/*
 * Runs one of two updates on a file info dialog, chosen by the action code given at construction.
 */
package libs;

import com.fenbemex.widgets.MiViewPager;

public final class ViewUpdater implements Runnable {
   public final byte action;
   public final FileInfoDialog host;

   public ViewUpdater(FileInfoDialog host, byte action) {
      this.action = action;
      this.host = host;
   }

   @Override
   public final void run() {
      FileInfoDialog dialog;
      switch(this.action) {
         // Action 0 refills the shown page only when it differs from the last page handled, so
         // asking again for the same page does nothing.
         case 0:
            dialog = this.host;
            int selected = dialog.currentPage;
            if(dialog.lastPage != selected) {
               dialog.lastPage = selected;
               dialog.fillInfo((android.view.ViewGroup) dialog.pager.currentView, dialog.currentItem);
               dialog.initViews((android.view.View) dialog.pager.currentView, dialog.currentItem);
            }

            return;
         // Any other code requests a layout of the pager, with forcingLayout true only for the
         // length of that call.
         default:
            dialog = this.host;
            MiViewPager pager = dialog.pager;
            pager.forcingLayout = true;
            pager.requestLayout();
            pager.forcingLayout = false;
      }
   }
}
