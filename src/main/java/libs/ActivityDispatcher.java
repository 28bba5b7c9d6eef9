/*
 * Holds a set of sharing options captured when it is built and passes them to
 * FileFormatUtils.shareFiles once a dialog reports its result. Every field is final, so one
 * instance always replays the same arguments, and only the incoming result changes between calls.
 */
package libs;

import android.app.Activity;

public final class ActivityDispatcher implements DialogAction {
    public final boolean useFirstFlag;
    public final Activity activity;
    public final boolean flagSecond;
    public final java.util.Set options;
    public final FileInfo callback;
    public final boolean flagThird;
    public final boolean flagFourth;
    public final boolean flagFifth;
    public final boolean flagSixth;
    public final int level;
    public final boolean flagSeventh;

    public ActivityDispatcher(boolean useFirstFlag, Activity activity, boolean flagSecond, java.util.Set set, FileInfo callback, boolean flagThird, boolean flagFourth, boolean flagFifth, boolean flagSixth, int i, boolean flagSeventh) {
        this.useFirstFlag = useFirstFlag;
        this.activity = activity;
        this.flagSecond = flagSecond;
        this.options = set;
        this.callback = callback;
        this.flagThird = flagThird;
        this.flagFourth = flagFourth;
        this.flagFifth = flagFifth;
        this.flagSixth = flagSixth;
        this.level = i;
        this.flagSeventh = flagSeventh;
    }

    @Override
    public final void onResult(ActionResult result) {
        // With useFirstFlag set, the dialog result is forwarded and the sixth and seventh
        // arguments are fixed at true and false. Otherwise the result is dropped (null is passed),
        // the sixth argument is false and flagSeventh fills the seventh slot, so flagSeventh has
        // an effect only on this branch.
        if (this.useFirstFlag) {
            FileFormatUtils.shareFiles(this.activity, this.flagSecond, this.options, this.callback, this.flagThird, true, false, this.flagFourth, this.flagFifth, this.flagSixth, result, this.level);
        } else {
            FileFormatUtils.shareFiles(this.activity, this.flagSecond, this.options, this.callback, this.flagThird, false, this.flagSeventh, this.flagFourth, this.flagFifth, this.flagSixth, null, this.level);
        }
    }
}
