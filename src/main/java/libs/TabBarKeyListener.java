package libs;

import android.view.KeyEvent;
import android.view.View;

import com.fenbemex.widgets.MiTabBar;

/**
 * Keys on the tab bar's buttons (0 tab menu, 1 back, 2 menu): the menu key, released, does what
 * a long press on the button does.
 */
public final class TabBarKeyListener implements View.OnKeyListener {
    public final MiTabBar tabBar;
    public final byte kind;

    public TabBarKeyListener(MiTabBar tabBar, byte kind) {
        this.tabBar = tabBar;
        this.kind = kind;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_MENU) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            view.performLongClick();
        }
        return true;
    }
}
