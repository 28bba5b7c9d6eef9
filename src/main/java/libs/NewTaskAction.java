package libs;

import android.view.View;

import java.util.Set;

/**
 * The "new task" button of the dialog that offers to add paths to a waiting task of the same
 * type: the paths become a task of their own, queued like any new task.
 */
public final class NewTaskAction implements View.OnClickListener {
    public final Call operation;
    public final Set paths;
    public final int type;
    public final Command callback;
    public final byte kind;

    public NewTaskAction(Call operation, Set paths, int type, Command callback, byte kind) {
        this.operation = operation;
        this.paths = paths;
        this.type = type;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        ArchiveSource task = new ArchiveSource(operation, type);
        task.addPaths(paths);
        ((OperationQueue) operation.host).add(task);
        if (type != 4 && type != 3 && type != 10) {
            Toaster.show(StringResourceIds.operation_added_to_list);
        }
    }
}
