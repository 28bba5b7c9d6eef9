package libs;

import android.content.Context;

import com.fenbemex.widgets.MiEditText;

/**
 * Asks for a new name of an item that exists at the target of a copy, on the main thread, and
 * hands the answer to a {@link ResolveCallback}; the field starts with the item's own name.
 */
public final class NewNameRunnable implements Runnable {
    public final Context context;
    public final FileInfo file;
    public final ResolveCallback resolve;
    public final byte kind;

    public NewNameRunnable(Context context, FileInfo file, ResolveCallback resolve, byte kind) {
        this.context = context;
        this.file = file;
        this.resolve = resolve;
        this.kind = kind;
    }

    @Override
    public void run() {
        String title = ResHelper.getString(StringResourceIds.new_name);
        MessageDialog dialog = new MessageDialog(context, title, null, 0);
        MiEditText input = dialog.addInput(title, 0, file.fileName);
        dialog.okListener = v -> resolve.resolve(String.valueOf(input.getText()).trim());
        dialog.cancelListener = v -> resolve.resolve(null);
        dialog.show();
    }
}
