/*
 * Routes broadcasts to one of three handlers chosen by the kind byte given at construction, with
 * target cast to the type that branch expects. Kind 0 treats target as a PageActivity and reacts
 * to storage and package actions, kind 1 finishes a PlayerActivity, and every other kind forwards
 * the intent to a UsbHelper. A target of the wrong type for its kind fails with ClassCastException
 * on receipt.
 */
package libs;

import android.content.BroadcastReceiver;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.PlayerActivity;

public final class ActionReceiver extends BroadcastReceiver {
    /**
     * Values 0 and 1 pick fixed branches; any other value, such as 2 or -1, selects the USB
     * branch.
     */
    public final byte kind;
    public final java.lang.Object target;

    public ActionReceiver(java.lang.Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onReceive(android.content.Context context, android.content.Intent intent) {
        switch (kind) {
            case 0: {
                if (intent == null) return;
                String action = intent.getAction();
                if (action == null) return;
                // Actions compare ignoring case; mount, unmount and eject invalidate volumes
                // before the UI task is posted.
                boolean mediaEvent = "android.intent.action.MEDIA_UNMOUNTED".equalsIgnoreCase(action)
                        || "android.intent.action.MEDIA_MOUNTED".equalsIgnoreCase(action)
                        || "android.intent.action.MEDIA_EJECT".equalsIgnoreCase(action);
                if (mediaEvent) {
                    AppImpl.helper.invalidateVolumes();
                }
                if (mediaEvent
                        || "com.fenbemex.MEDIA_UPDATED".equalsIgnoreCase(action)
                        || "android.intent.action.PACKAGE_ADDED".equalsIgnoreCase(action)
                        || "android.intent.action.PACKAGE_REMOVED".equalsIgnoreCase(action)
                        || "android.intent.action.MEDIA_REMOVED".equalsIgnoreCase(action)
                        || "android.intent.action.MEDIA_BAD_REMOVAL".equalsIgnoreCase(action)
                        || "android.intent.action.MEDIA_CHECKING".equalsIgnoreCase(action)) {
                    ((PageActivity) target).runOnUiThread(new ActionRunnable2(this, action, intent, (byte) 2));
                }
                break;
            }
            case 1: {
                ((PlayerActivity) target).finish();
                break;
            }
            // The intent is forwarded unchanged, without the null check used by kind 0.
            default: {
                ((UsbHelper) target).onUsbReceive(intent);
                break;
            }
        }
    }
}
