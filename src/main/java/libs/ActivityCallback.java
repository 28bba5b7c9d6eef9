/*
 * Image-load callback tied to an activity, a request code and an Action3. When an image loads,
 * apply starts an InterruptibleThread that runs a BackgroundTask with the loaded holder, the
 * request code, the activity and the callback. onError shows the exception's description as a
 * toast on that activity.
 */
package libs;

import android.app.Activity;

public final class ActivityCallback extends ImageLoadCallback {
   public final Activity activity;
   public final int requestCode;
   public final Action3 callback;

   public ActivityCallback(int requestCode, Activity activity, Action3 callback) {
      super();
      this.requestCode = requestCode;
      this.activity = activity;
      this.callback = callback;
   }

   @Override
   public final void apply(BitmapHolder holder) {
      new InterruptibleThread(new BackgroundTask(this, holder, this.requestCode, this.activity, this.callback, (byte)3)).start();
   }

   @Override
   public final void onError(Exception ex) {
      String name = StringUtils2.describe(ex);
      Toaster.show(this.activity, name, 0, false);
   }

}
