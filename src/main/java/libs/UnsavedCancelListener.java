package libs;

import com.fenbemex.activities.TextEditorActivity;
import com.fenbemex.widgets.MiEditor;

/**
 * Routes a click to the activity: with wrap set it acts on the editor's scroll view, otherwise it
 * passes position and mode to handleEditorClick.
 */
public final class UnsavedCancelListener implements android.view.View.OnClickListener
{
    public final TextEditorActivity activity;
    public final boolean wrap;
    public final MiEditor base;
    public final long position;
    public final int mode;

    public UnsavedCancelListener(final TextEditorActivity paramAc, boolean paramBoolean, MiEditor eb, long paramLong, int paramInt)
    {
        this.activity = paramAc;
        this.wrap = paramBoolean;
        this.base = eb;
        this.position = paramLong;
        this.mode = paramInt;
    }

    @Override
    public final void onClick(android.view.View paramView)
    {
        final long lval = this.position;
        final int j = this.mode;
        final TextEditorActivity activity = this.activity;
        final boolean flag = this.wrap;
        final MiEditor base = this.base;

        // Every Throwable is swallowed, so a failing handler leaves the click without effect and
        // unreported.
        try
        {
            if(flag)
            {
                activity.closePage(base.getScrollView());
            } else
            {
                activity.restartRead(base, lval, j);
            }
        }
        catch(Throwable localThrowable)
        {
        }
    }

}
