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
      byte action = this.action;
      FileInfoDialog dialog;
      // Action 0 refreshes the dialog page; any other value forces a pager relayout.
      switch(action) {
         case 0:
            dialog = this.host;
            int selected = dialog.selectedPage;
            // Rebinds only when the selected page differs from the shown one, so repeated posts do
            // nothing.
            if(dialog.displayedPage != selected) {
               dialog.displayedPage = selected;
               dialog.bindPage(dialog.pager.currentView, dialog.details);
               dialog.loadPage();
            }

            return;
         default:
            dialog = this.host;
            MiViewPager pager = dialog.pager;
            // forcingLayout is true only for the duration of requestLayout.
            pager.forcingLayout = true;
            pager.requestLayout();
            pager.forcingLayout = false;
      }
   }
}
