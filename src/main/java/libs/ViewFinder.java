package libs;

import android.view.View;

/**
 * Looks up child views by id.
 */
public final class ViewFinder {
    private ViewFinder() {
    }

    /** The view with the given id in root's hierarchy, or null when root is null or has none. */
    public static View find(View root, int id) {
        return root == null ? null : root.findViewById(id);
    }
}
