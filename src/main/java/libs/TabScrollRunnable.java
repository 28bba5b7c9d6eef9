/*
 * Smoothly scrolls one of a tab bar's horizontal scroll views so that the given view's left edge
 * becomes the scroll position. Kind 0 picks breadcrumbScroll, and any other kind picks
 * showBreadcrumbView.
 */
package libs;

import android.widget.HorizontalScrollView;

import com.fenbemex.widgets.MiTabBar;

public final class TabScrollRunnable implements Runnable
{
    public TabScrollRunnable(MiTabBar mitabbar, android.view.View view, byte byte0)
    {
        kind = byte0;
        bar = mitabbar;
        this.view = view;
    }

    @Override
    public final void run()
    {
        switch(kind)
        {
        case 0:
        {
            HorizontalScrollView horizontalscrollview = bar.breadcrumbScroll;
            // A missing scroll view makes the run a no-op; getLeft is measured relative to the
            // view's parent.
            if(horizontalscrollview != null)
            {
                horizontalscrollview.smoothScrollTo(view.getLeft(), 0);
            }
            return;
        }

        default:
        {
            HorizontalScrollView horizontalscrollview1 = bar.showBreadcrumbView;
            if(horizontalscrollview1 != null)
            {
                horizontalscrollview1.smoothScrollTo(view.getLeft(), 0);
            }
            return;
        }
        }
    }

    public final byte kind;
    public final MiTabBar bar;
    public final android.view.View view;
}
