/*
 * Hides the owning page's root container while an action mode is being prepared and shows it again
 * when the mode ends. It adds no menu items and handles no item clicks.
 */
package libs;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

public final class ActionBarCallback implements ActionMode.Callback
{

    public ActionBarCallback(PageActivity paramBaseActivity)
    {
        this.owner = paramBaseActivity;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode paramActionMode, MenuItem paramMenuItem)
    {
        // Returning false leaves every item click unhandled by this callback.
        return false;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode paramActionMode, Menu paramMenu)
    {
        // Returning true lets the action mode start with the menu as given.
        return true;
    }

    @Override
    public final void onDestroyActionMode(ActionMode paramActionMode)
    {
        // Visibility 0 is View.VISIBLE; the check skips the setter when the container is already
        // shown.
        if (this.owner.rootContainer.getVisibility() != 0)
            this.owner.rootContainer.setVisibility(0);
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode paramActionMode, Menu paramMenu)
    {
        if (this.owner.rootContainer.getVisibility() != View.GONE)
            this.owner.rootContainer.setVisibility(View.GONE);

        return true;
    }

    public final PageActivity owner;
}
