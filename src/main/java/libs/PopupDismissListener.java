/*
 * Handles a popup dismissal in one of two ways, chosen by kind. Kind 0 treats target as an
 * EditorTextView and clears its selection highlight. Any other kind treats target as a Refresher2,
 * deselects its anchor and forwards the event. The target's type must match its kind, or the cast
 * throws ClassCastException.
 */
package libs;

import android.widget.ImageView;
import android.widget.PopupWindow;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final byte kind;
    public final java.lang.Object target;

    public PopupDismissListener(java.lang.Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onDismiss() {
        switch (this.kind) {
            case 0: {
                EditorTextView editorTextView = (EditorTextView) this.target;
                EditorView editorView = editorTextView.editorView;
                // The selection is cleared only when no redraw is pending and the view has text;
                // pendingRedraw is reset either way, so it holds back just one dismissal.
                if (!editorTextView.pendingRedraw && editorView.getText() != null) {
                    TextRange span = editorTextView.inputConnection.selection;
                    span.start = -1;
                    span.end = -1;
                    editorView.setHighlightRect(false);
                    editorTextView.invalidate();
                }
                editorTextView.pendingRedraw = false;
                return;
            }
            default: {
                Refresher2 popupManager = (Refresher2) this.target;
                android.view.View anchorView = ((Holder) popupManager.anchorHolder).view;
                // Only an ImageView anchor is deselected, and a null dismissHandler is skipped.
                if (anchorView instanceof ImageView) {
                    anchorView.setSelected(false);
                }
                PopupWindow.OnDismissListener dismissListener = popupManager.dismissHandler;
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        }
    }
}
