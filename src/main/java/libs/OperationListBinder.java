/*
 * Binds a row by taking the job at that position and adding the selected paths to it. The job is
 * queued on the call's host unless a task with its id already exists, and is then started through
 * the listener if one is set.
 */
package libs;

import java.util.ArrayList;

public final class OperationListBinder extends BaseClickListener {
  public final Call call;
  public final ArrayList items;
  public final java.util.Set selected;
  public final int mode;
  public final Command listener;

  public OperationListBinder(Call call, ArrayList items, java.util.Set selected,
      Command listener, int mode) {
    this.call = call;
    this.items = items;
    this.selected = selected;
    this.listener = listener;
    this.mode = mode;
  }

  @Override
  public void bindView(android.view.View view, int position) {
    ArchiveSource job = (ArchiveSource) items.get(position);
    // A null entry leaves the row alone and queues nothing.
    if (null == job)
      return;
    int id = job.id;
    job.addPaths(selected);

    if (null == ((OperationQueue) call.host).findTask(id))
      ((OperationQueue) call.host).addTask(job);
    if (null != listener)
      listener.start(id);

    // no notice for modes 4, 3 and 10
    if (mode != 4 && mode != 3 && mode != 10)
      Toaster.show(StringRes.operation_added_to_list);
  }
}
