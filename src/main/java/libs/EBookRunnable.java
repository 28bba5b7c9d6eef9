package libs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.print.PrintAttributes;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fenbemex.activities.EBookReaderActivity;

/**
 * E-book reader work on the UI thread: kind 1 prints the page on screen; kind 2 shows the reader
 * again in the night mode just switched; kind 3 opens the soft keyboard on the search field.
 */
public final class EBookRunnable implements Runnable {
    public final EBookReaderActivity activity;
    public final byte kind;

    public EBookRunnable(EBookReaderActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1: {
                View screen = activity.getWindow().getDecorView();
                if (screen.getWidth() <= 0 || screen.getHeight() <= 0) {
                    return;
                }
                Bitmap page = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
                screen.draw(new Canvas(page));
                String title = activity.documentInfo != null ? activity.documentInfo.getFileName() : activity.getTitle().toString();
                ByteCodec.print(activity, page, title, PrintAttributes.MediaSize.ISO_A4);
                return;
            }
            case 2:
                activity.recreate();
                return;
            default: {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(activity.searchField, InputMethodManager.SHOW_IMPLICIT);
                }
                return;
            }
        }
    }
}
