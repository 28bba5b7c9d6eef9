/*
 * Prepares a grid, then saves it through the drawer; every kind returns true. Kinds other than 1
 * first call target.getClass(), which throws NullPointerException if the drawer is null. Kinds
 * other than 0 and 1 also leave selection mode once saving leaves the grid with no items.
 */
package libs;

public final class SaveAction implements Action3 {
    public final GridBase action;
    public final BookmarksDrawer target;
    public final byte kind;

    public SaveAction(BookmarksDrawer target, GridBase action, byte kind) {
        this.kind = kind;
        this.target = target;
        this.action = action;
    }

    @Override
    public final boolean execute(java.lang.Object[] args) {
        switch (this.kind) {
            case 0:
                target.getClass();
                action.prepare();
                target.save(action);
                return true;
            case 1:
                action.prepare();
                target.save(action);
                return true;
            default:
                target.getClass();
                action.prepare();
                target.save(action);
                // A count of zero, or one below it, means nothing is left to select, so selection
                // mode ends without its flag.
                if (action.getItemCount() <= 0) {
                    target.exitSelectionMode(false);
                    break;
                }

                return true;
        }
        return true;
    }
}
