/*
 * When the dialog reports a result, whatever code it carries, this ends the bookmarks drawer's
 * selection mode, passing false.
 */
package libs;

public final class ShutdownListener implements KeyPrompt {
    public final BookmarksDrawer target;

    public ShutdownListener(BookmarksDrawer holder) {
        target = holder;
    }
    @Override
    public void onResult(String code, MessageDialog dialog) {
        target.exitSelectionMode(false);
    }
}
