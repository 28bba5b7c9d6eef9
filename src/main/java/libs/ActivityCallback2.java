/*
 * Adapts a dialog result into a request to insert default URIs. The constructor captures the
 * owner, activity, flags and shared result flag, and onResult passes them to the owner without
 * looking at the result.
 */
package libs;

import android.app.Activity;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ActivityCallback2
    implements DialogAction {

    public final Activity activity;
    public final boolean retry;
    public final boolean flag;
    public final AtomicBoolean resultFlag;
    public final UriDatabase owner;

    public ActivityCallback2(UriDatabase argOwner,
            Activity argActivity,
            boolean argFlag,
            AtomicBoolean argResultFlag,
            boolean argRetry) {
        owner = argOwner;
        activity = argActivity;
        flag = argFlag;
        resultFlag = argResultFlag;
        retry = argRetry;
    }

    @Override
    public final void onResult(ActionResult results) {
        // The fourth argument is always false here, while flag and retry are the values fixed at
        // construction.
        owner.insertDefaultUris(activity, flag,
                                resultFlag, false, retry);
    }
}
