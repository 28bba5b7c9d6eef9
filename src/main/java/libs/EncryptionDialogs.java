package libs;

import android.app.Activity;
import android.content.Intent;

import com.fenbemex.activities.TextEditorActivity;

/**
 * Opens files of the browse screen for editing.
 */
public final class EncryptionDialogs {

    /**
     * Opens the text file in the app's text editor (an edit of the file's URI), then hands
     * {@code done} a result for the activity; the browse screen's callback reloads its grids.
     */
    public static void openEditor(Activity activity, DialogAction done, FileInfo file) {
        Intent intent = new Intent(Intent.ACTION_EDIT, UrlParser.toUri(file.path), activity, TextEditorActivity.class);
        activity.startActivity(intent);
        done.onResult(new ActionResult(activity));
    }
}
