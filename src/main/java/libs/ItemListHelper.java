package libs;

import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Child bookkeeping for the item list: the holder of an item view, and attaching or detaching a
 * child without the full add or remove (ViewGroup's attachViewToParent and detachViewFromParent,
 * which the list's helper reaches from outside the view class).
 */
public final class ItemListHelper {
    private ItemListHelper() {
    }

    /** The holder bound to an item view, or null. */
    public static ViewHolder getHolder(View view) {
        return RecyclerListView.holderOf(view);
    }

    public static void attachToParent(ViewGroup list, View view, int index, ViewGroup.LayoutParams params) {
        call(list, "attachViewToParent", new Class[] {View.class, int.class, ViewGroup.LayoutParams.class},
                view, index, params);
    }

    public static void detachFromParent(ViewGroup list, int index) {
        call(list, "detachViewFromParent", new Class[] {int.class}, index);
    }

    private static void call(ViewGroup list, String name, Class[] types, Object... args) {
        try {
            Method method = ViewGroup.class.getDeclaredMethod(name, types);
            method.setAccessible(true);
            method.invoke(list, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
