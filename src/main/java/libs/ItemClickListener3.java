/*
 * Handles item selection according to kind. For kind 0, the target is an ArrayList of TaskInfo,
 * and the selected task is dispatched on a new thread. For any other kind, the target is a
 * PreferenceActivity, and the selection is passed to it.
 */
package libs;

import android.view.View;

import com.fenbemex.activities.PreferenceActivity;

import java.lang.Object;
import java.util.ArrayList;

public final class ItemClickListener3 extends BufferHelper
{
    public final byte kind;
    /**
     * Its runtime type must match kind, or the cast in the handler throws ClassCastException.
     */
    public final Object target;

    public ItemClickListener3(Object obj, byte b)
    {
        this.kind = b;
        this.target = obj;
    }

    private final synchronized void startTaskAt(View view, int i)
    {
        // Locks the list itself so get(i) is serialized with other code that locks it; i must be a
        // valid index.
        synchronized ((ArrayList) this.target)
        {
            TaskInfo hTaskInfo = (TaskInfo) ((ArrayList) this.target).get(i);
            // The task runs on its own thread, so the selection handler returns without waiting
            // for it.
            new InterruptibleThread(new DispatchRunnable(hTaskInfo, (byte) 2)).start();
        }
    }

    private final synchronized void onPreferenceClick(View view, int i)
    {
        PreferenceActivity preferenceActivity = (PreferenceActivity) this.target;
        boolean enabled = PreferenceActivity.updateInProgress;
        preferenceActivity.selectItem(i);
    }

    @Override
    public final void onItemSelected(View view, int i)
    {
        // Only kind 0 starts a task; every other kind goes to the preference handler.
        switch ( this.kind)
        {
            case 0:
                this.startTaskAt(view, i);
                break;
            default:
                this.onPreferenceClick(view, i);
                break;
        }
    }
}
