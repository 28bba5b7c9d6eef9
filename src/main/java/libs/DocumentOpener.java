/*
 * Launches a stored intent for a result on its activity. If that launch throws, it logs the error
 * and opens the storage tree picker with the same request code instead.
 */
package libs;

import android.app.Activity;
import android.content.Intent;

public final class DocumentOpener implements Action3 {
   public final Activity activity;
   public final Intent intent;
   public final int requestCode;

   public DocumentOpener(Activity activity, Intent intent, int requestCode) {
      this.activity = activity;
      this.intent = intent;
      this.requestCode = requestCode;
   }

   @Override
   public final boolean handle(Object[] args) {
      Activity host = this.activity;
      Intent request = this.intent;
      int code = this.requestCode;

      try {
         ViewUtils.startSafely(host, request, code);
         return true;
      } catch (Throwable e) {
         AppLog.errorFormat("DOC", "Attention", StringUtils2.describe(e));
         AppLog.errorTagged("DOC", "Trying ACTION_OPEN_DOCUMENT_TREE …");
         StorageAccessHelper.openTreePicker(host, code);
         // Reports the action as handled even after the fallback, so callers cannot tell which
         // path ran.
         return true;
      }
   }
}
