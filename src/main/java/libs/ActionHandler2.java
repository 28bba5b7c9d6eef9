package libs;

/**
 * Two jobs. Made with a controller and a grid, it accepts or rejects the grid (mode 0 rejects).
 * Made with a progress callback (mode 16), it listens to the remnants scanner dialog: the scan's
 * notes show as the dialog's message, and a picked leftover folder opens in the callback's grid.
 */
public final class ActionHandler2 implements Action3, ScannerListener {
   public final byte mode;
   public final ActionController owner;
   public final FileGridView target;
   /** Mode 16: the grid and drawer the picked folder opens in. */
   public final ProgressCallback callback;

   public ActionHandler2(ActionController owner, FileGridView target, byte mode) {
      this.mode = mode;
      this.owner = owner;
      this.target = target;
      this.callback = null;
   }

   public ActionHandler2(ProgressCallback callback, byte mode) {
      this.mode = mode;
      this.owner = null;
      this.target = callback.grid;
      this.callback = callback;
   }

   @Override
   public final boolean handle(Object[] args) {
      FileGridView grid = this.target;
      ActionController controller = this.owner;
      // Mode 0 rejects the grid and returns false. Every other mode accepts it and returns true.
      switch (this.mode) {
         case 0:
            controller.handler.reject(grid);
            return false;
         default:
            controller.handler.accept(grid);
            return true;
      }
   }

   /** A new scan clears the message of the last one. */
   @Override
   public final void onStart(ScannerDialog dialog) {
      dialog.setMessage("");
   }

   /** The scan's notes show as the dialog's message. */
   @Override
   public final void onMessage(ScannerDialog dialog, java.lang.String str) {
      dialog.setMessage(str);
   }

   /** The picked row's folder (extra 0) opens in the grid. */
   @Override
   public final void onResult(ScannerDialog dialog, MenuItem2 item) {
      java.lang.Object entry = item.getData(0);
      if (entry instanceof FileInfo && callback.drawer != null) {
         callback.drawer.openInGrid(callback.grid, ((FileInfo) entry).path);
      }
   }
}
