/*
 * Reads the horizontal scroll offset when axis is 0, otherwise the vertical one, from the view
 * referenced through ViewTagAccessor for the given view, returning 0 when that reference is empty.
 */
package libs;

import android.view.View;

public final class ScrollAxisProvider extends ViewProperty
{
    public final byte axis;
    
    public ScrollAxisProvider(byte axis, String name)
    {
        super(name);
        this.axis = axis;
    }

    /**
     * Calling getClass throws NullPointerException when value is null.
     */
    public static void checkNotNull(Integer value) {
        value.getClass();
    }

    @Override
    public final Object get(Object object) {
        switch(axis)
        {
            case 0:
                View clpView = ViewTagAccessor.forView((View)object).viewRef.get();
                return clpView != null ? clpView.getScrollX() : 0;
            
            default:
                clpView = (View)ViewTagAccessor.forView((View)object).viewRef.get();
                return clpView != null ? clpView.getScrollY() : 0;
                
        }
    }
}
