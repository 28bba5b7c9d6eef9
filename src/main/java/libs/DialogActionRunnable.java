/*
 * Runs a DialogAction on the current worker thread, first asking the UI thread to show a dialog if
 * showDialog is set. DialogHolder's static fields record the running thread and completion. A
 * failing action is logged and reported by toast, and the follow-up UI runnable is still posted
 * afterwards.
 */
package libs;

import android.app.Activity;

public final class DialogActionRunnable
  implements Runnable
{
  public final boolean showDialog;
  
  public final Activity activity;
  
  public final int dialogType;
  
  public final boolean cancelable;
  
  public final DialogAction action;
  
  public DialogActionRunnable(int dialogType, Activity activity, DialogAction action, boolean showDialog, boolean cancelable)
  {
    this.showDialog = showDialog;
    this.activity = activity;
    this.dialogType = dialogType;
    this.cancelable = cancelable;
    this.action = action;
  }
  
  @Override
  public final void run()
  {
    DialogAction action = this.action;
    // The cast means run must execute on an InterruptibleThread, otherwise it throws before the
    // action starts.
    DialogHolder.thread = (InterruptibleThread)Thread.currentThread();
    DialogHolder.cancelled = false;
    Activity activity = this.activity;
    if (this.showDialog)
    activity.runOnUiThread(new DeferredAction3(activity, dialogType, cancelable));
    try
    {
      action.onResult(new ActionResult(activity));
    }
    catch (Throwable e)
    {
      AppLog.errorTagged("DLG_ACTION", StringUtils2.stackTraceOf(e));
      Toaster.showToast(StringResourceIds.failed);
    }
    DialogHolder.thread = null;
    DialogHolder.done.set(true);
    activity.runOnUiThread(new ActionRunnable5((byte)10));
  }
}
