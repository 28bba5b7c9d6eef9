package libs;

import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.drawable.Icon;

/**
 * A button of a notification: its icon, its title and the intent a tap sends, plus the kind
 * byte the callers give it.
 */
public class BufferSource {
    public final int icon;
    public final CharSequence title;
    public final PendingIntent intent;
    public final byte kind;

    public BufferSource(int icon, CharSequence title, PendingIntent intent, byte kind) {
        this.icon = icon;
        this.title = title;
        this.intent = intent;
        this.kind = kind;
    }

    /** The platform action of this button, to add to a Notification.Builder. */
    public Notification.Action toAction() {
        return new Notification.Action.Builder(Icon.createWithResource(AppContext.context, icon), title, intent).build();
    }

    /** Adds the buttons, in order, to a notification that is still a Notification.Builder. */
    public static void addTo(Object notification, BufferSource... actions) {
        if (!(notification instanceof Notification.Builder) || actions == null) return;
        Notification.Builder builder = (Notification.Builder) notification;
        for (BufferSource action : actions) {
            if (action != null) builder.addAction(action.toAction());
        }
    }
}
