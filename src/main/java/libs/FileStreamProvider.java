/*
 * Supplies the SQLite editor's database file as a readable stream, and tells the editor its source
 * is closed when the view is refreshed or released.
 */
package libs;

import com.fenbemex.activities.SQLiteEditorActivity;

public final class FileStreamProvider implements PositionMapper, Releasable, androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener {
   public final SQLiteEditorActivity activity;

   public FileStreamProvider(SQLiteEditorActivity activity) {
      this.activity = activity;
   }

   @Override
   public final StreamSlice map(long offset) throws java.io.IOException {
      return new StreamSlice(SdStorage.openInputStream(this.activity.databaseFile, offset), this.activity.databaseFile.length(), this.activity.databaseFile.lastModified());
   }

   /** The table was pulled down: it is read again. */
   @Override
   public final void onRefresh() {
      this.activity.onSourceClosed();
   }

   @Override
   public final void release() {
      this.activity.onSourceClosed();
   }
}
