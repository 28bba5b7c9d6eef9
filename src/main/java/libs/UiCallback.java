/*
 * Combines Command and Runnable in one class: the three untyped slots are cast to the types each
 * kind needs inside invoke, and run() just calls invoke with an empty array. Callers must fill the
 * slots with matching objects, or the cast throws ClassCastException. Kinds 3 and 4 read entries
 * of args, so they need arguments. Started through run(), kind 0 ends in its catch with a failure
 * toast.
 */
package libs;

import android.app.Activity;
import android.widget.TextView;

import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.widgets.MiEditText;
import com.fenbemex.widgets.MiTextView;

import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Callback whose behaviour depends on {@code kind}:
 * 0 stores and shows a picked date if it lies in the future,
 * 1 looks up files through the file's view,
 * 2 refreshes a grid and updates the bookmarks drawer,
 * 3 enables an edit field and fills two text views,
 * 4 handles a pick from the rename menu,
 * any other kind writes a final byte to a stream and releases its session.
 */
public final class UiCallback implements Command, Runnable {
    /**
     * Selects the branch in invoke; 0 to 4 have their own cases, and every other value takes the
     * default stream branch.
     */
    public final byte kind;
    public final java.lang.Object obj1;
    public final java.lang.Object obj2;
    public final java.lang.Object obj3;

    public UiCallback(java.lang.Object obj1, java.lang.Object obj2, java.lang.Object obj3, byte kind) {
        this.kind = kind;
        this.obj1 = obj1;
        this.obj2 = obj2;
        this.obj3 = obj3;
    }

    /** Runs the callback with no arguments, as when it is handed to a thread. */
    @Override
    public final void run() { invoke(new java.lang.Object[0]); }

    @Override
    public final boolean invoke(java.lang.Object[] args) {
        switch (this.kind) {
            case 0:
                AtomicLong atomicLong = (AtomicLong) this.obj1;
                TextView textView = (TextView) this.obj2;
                Activity activity = (Activity) this.obj3;
                try {
                    // A missing, null or non-Long argument throws here or when unboxing and lands
                    // in the catch, which shows a failure toast and returns false.
                    Long value = (Long) args[0];
                    long date = value;
                    // Only strictly future times are stored; a time equal to or before now leaves
                    // the AtomicLong unchanged and shows the not_supported toast.
                    if (date > java.lang.System.currentTimeMillis()) {
                        atomicLong.set(date);
                        java.lang.String formatDate = ResHelper.formatDate(atomicLong.get(), true, true);
                        textView.setText(formatDate);
                        return true;
                    }
                    Toaster.show(activity, StringResourceIds.not_supported, 0, false);
                } catch (Throwable e) {
                    AppLog.errorFormat("TASKER", "DATE_TIME", StringUtils2.describe(e));
                    Toaster.show(activity, StringResourceIds.failed, 0, false);
                }
                return false;
            case 1:
                AtomicReference atomicReference = (AtomicReference) this.obj1;
                FileInfo info = (FileInfo) this.obj2;
                java.lang.String query = (java.lang.String) this.obj3;
                try {
                    atomicReference.set(info.getView().findAll(info, query));
                } catch (Throwable e) {
                    // Lookup failures leave the reference unchanged
                }
                // Returns false whether or not the lookup stored a result.
                return false;
            case 2:
                BookmarksDrawer bookmarksDrawer = (BookmarksDrawer) this.obj1;
                GridBase gridBase = (GridBase) this.obj2;
                Command command = (Command) this.obj3;
                // With an argument, the grid refreshes only for Boolean.TRUE, so false or a
                // non-Boolean skips it; with no arguments, as from run(), it always refreshes.
                if (args.length != 0) {
                    java.lang.Object obj = args[0];
                    if ((obj instanceof Boolean) && ((Boolean) obj).booleanValue()) {
                        gridBase.refresh();
                    }
                } else {
                    gridBase.refresh();
                }
                // A non-empty drawer has its cache cleared and its state saved for the grid; an
                // empty one leaves selection mode.
                if (bookmarksDrawer.countItems() > 0) {
                    bookmarksDrawer.clearCache();
                    bookmarksDrawer.saveState(gridBase);
                } else {
                    bookmarksDrawer.exitSelectionMode(false);
                }
                if (command != null) {
                    command.invoke();
                }
                return true;
            case 3:
                MiEditText miEditText = (MiEditText) this.obj1;
                MiTextView outputView = (MiTextView) this.obj2;
                MiTextView errorView = (MiTextView) this.obj3;
                miEditText.setEnabled(true);
                // Needs at least two String arguments: the first is formatted into the output
                // view, the second into the error view.
                java.lang.String first = (java.lang.String) args[0];
                java.lang.String second = (java.lang.String) args[1];
                outputView.setText(OptionDialog.formatText(first));
                errorView.setText(OptionDialog.formatText(second));
                return true;
            case 4:
                RenameHelper renameHelper = (RenameHelper) this.obj1;
                BrowseActivity browseActivity = (BrowseActivity) this.obj2;
                MiEditText patternEdit = (MiEditText) this.obj3;
                MenuItem2 item = (MenuItem2) args[0];
                int id = item.id;
                java.lang.String pattern = (java.lang.String) item.getArg(0);
                java.lang.String replacement = (java.lang.String) item.getArg(1);
                // Id 13400 opens a name dialog carrying the pattern and replacement, or shows a
                // regex toast when the pattern is blank. Ids 13401 to 13499 copy the item's
                // arguments into the fields. Any other id changes nothing, yet every path returns
                // true.
                if (id == 13400) {
                    if (StringUtils2.isBlank(pattern)) {
                        Toaster.show(browseActivity, StringResourceIds.regex, 0, false);
                    } else {
                        OptionDialog messageDialog = new MessageDialog(browseActivity, ResHelper.getString(StringResourceIds.name_display), null, 0);
                        messageDialog.addInputWithFilters(StringResourceIds.enter_name, 1, null, null, -1, -1, true, true);
                        messageDialog.okListener = new ActionClickListener2(browseActivity, pattern, replacement, messageDialog, (byte) 9);
                        messageDialog.dismissOnOk = false;
                        messageDialog.show(false);
                    }
                } else if (id > 13400 && id < 13500) {
                    patternEdit.setText(pattern);
                    renameHelper.nameEdit.setText(replacement);
                    // Arguments 2 and 3 are cast and unboxed outside the try, so only a failure of
                    // setSelection itself is swallowed.
                    int selStart = ((Integer) item.getArg(2)).intValue();
                    int selEnd = ((Integer) item.getArg(3)).intValue();
                    try {
                        renameHelper.nameEdit.setSelection(selStart, selEnd);
                    } catch (Throwable e) {
                        // Out-of-range selections are ignored
                    }
                    renameHelper.nameEdit.requestFocus();
                }
                return true;
            default:
                StreamSession session = (StreamSession) this.obj1;
                OutputStream stream = (OutputStream) this.obj2;
                StreamConnection connection = (StreamConnection) this.obj3;
                try {
                    // Write errors are swallowed so that closing the connection and releasing the
                    // permit below run every time.
                    stream.write(0);
                    stream.flush();
                } catch (Throwable e) {
                    // The stream may already be closed
                }
                StreamUtils.closeQuietly(connection);
                // One permit is released per call, after the connection is closed.
                session.semaphore.release(1);
                return true;
        }
    }
}
