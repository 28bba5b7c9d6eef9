package libs;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sorts the handlers a query finds into the chooser's lists, each activity once ("package|class"
 * keys in seen): this app's activities go to ownItems, remembered classes to remembered (class
 * name to ResolveInfo), the rest to items, each a MenuItem2 holding the handler. others is set
 * once any other app is listed.
 */
public final class ResolveCollector implements Action3 {
    public final LinkedHashSet seen;
    public final FileInfo file;
    public final Intent intent;
    public final boolean sorted;
    public final ArrayList rememberedClasses;
    public final HashMap remembered;
    public final ArrayList ownItems;
    public final AtomicInteger order;
    public final AtomicBoolean others;
    public final ArrayList items;

    public ResolveCollector(LinkedHashSet seen, FileInfo file, Intent intent, boolean sorted,
            ArrayList rememberedClasses, HashMap remembered, ArrayList ownItems, AtomicInteger order,
            AtomicBoolean others, ArrayList items) {
        this.seen = seen;
        this.file = file;
        this.intent = intent;
        this.sorted = sorted;
        this.rememberedClasses = rememberedClasses;
        this.remembered = remembered;
        this.ownItems = ownItems;
        this.order = order;
        this.others = others;
        this.items = items;
    }

    /** args: the number of handlers kept so far, then the handler found. Every handler is kept. */
    @Override
    public boolean execute(Object... args) {
        ResolvedActivity handler = (ResolvedActivity) args[1];
        ActivityInfo info = handler.resolveInfo.activityInfo;
        if (info == null || info.name == null) {
            return true;
        }
        java.lang.String key = info.packageName + "|" + info.name;
        if (!this.seen.add(key)) {
            return true;
        }
        MenuItem2 item = new MenuItem2(this.order.get(), null, null, null, new java.lang.Object[]{handler}, 0, 0);
        if (info.name.startsWith("com.fenbemex")) {
            this.ownItems.add(item);
        } else if (this.rememberedClasses.contains(info.name)) {
            this.remembered.put(info.name, handler.resolveInfo);
        } else {
            this.items.add(item);
            this.order.incrementAndGet();
            this.others.set(true);
        }
        return true;
    }
}
