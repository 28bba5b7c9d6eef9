package libs;

import android.view.KeyEvent;

/**
 * Callbacks for a find and replace UI; onFindDone receives the match count.
 */
public interface FindListener {
    void onReplace(final String query, final String replacement);
    void onFindDone(int matches);

    void onSearchStart();

    /** Same as {@link #onSearchStart()}: the page was tapped. */
    default void notifyClick() { onSearchStart(); }

    boolean onKeyUp2(final KeyEvent event);

    void onQueryChanged(String query);
}
