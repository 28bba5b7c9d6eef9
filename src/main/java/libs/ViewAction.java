package libs;

import com.fenbemex.activities.EBookReaderActivity;

/**
 * A step of opening a document in the e-book reader that runs on the UI thread; kind picks it.
 */
public final class ViewAction implements Runnable {
    public final EBookReaderActivity activity;
    /** 4 shows the document's name, 5 updates the bar for search and export, 0 ends loading. */
    public final byte kind;

    public ViewAction(EBookReaderActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 4:
                this.activity.setTitle(this.activity.documentKey);
                return;
            case 5:
                // Search and export are offered now that the document's kind is known.
                this.activity.invalidateOptionsMenu();
                return;
            default:
                // The document is open: the loading ring stops, the saved place is read and the
                // document's view is built at it; handlerCallback puts the view on the screen.
                this.activity.loadingView.hide();
                this.activity.loadSavedPosition();
                this.activity.renderer.setupView(this.activity.readerHandle, false, this.activity.resolveDocumentEntry(),
                        SkinManager.getDrawable(DrawableIds.scroll_thumb_list, false, false), this.activity.savedPage,
                        this.activity.savedScrollPos, this.activity.handlerCallback, null, this.activity.nightMode);
                return;
        }
    }
}
