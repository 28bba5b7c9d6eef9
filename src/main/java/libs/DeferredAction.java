/*
 * Holds five untyped values and a type byte, and acts on them only when execute is called with
 * arguments. Type 0 copies the arguments into properties and posts a task after 300 ms, type 1
 * posts a menu task on a view, and any other value starts a file operation through a dialog.
 */
package libs;

import android.app.Activity;
import android.os.Handler;

import java.util.HashSet;
import java.util.Properties;

public final class DeferredAction implements Command {

    public final java.lang.Object activity;
    public final java.lang.Object view;
    public final java.lang.Object listener;
    public final java.lang.Object holder;
    public final java.lang.Object callbackData;

    /**
     * Chooses which private method reads the stored values: 0 and 1 have their own branches, and
     * every other value goes to access.
     */
    public final byte type;

    public DeferredAction(java.lang.Object holder, java.lang.Object activity, java.lang.Object callbackData,
            java.lang.Object view, java.lang.Object listener, byte b) {
        this.type = b;
        this.holder = holder;
        this.activity = activity;
        this.callbackData = callbackData;
        this.view = view;
        this.listener = listener;
    }

    // The stored values are read differently for each type
    @Override
    public final boolean execute(java.lang.Object[] args) {
        // Each branch casts the fields to its own types, so values built for another type fail
        // with ClassCastException.
        switch (this.type) {
            case 0:
                return this.delay((BlockSink) this.holder, (Properties) this.activity, (ArchiveSource) this.callbackData,
                        (java.lang.String) this.view, (ArchiveOptions) this.listener, args);
            case 1:
                return this.lambda(args);
            default:
                return this.access(args);
        }
    }

    private boolean access(java.lang.Object[] args) {
        DialogHost operationHost = (DialogHost) this.holder;
        Activity currentActivity = (Activity) this.activity;
        HashSet set = (HashSet) this.callbackData;
        FileInfo file = (FileInfo) this.view;
        Action4 appContextImpl = (Action4) this.listener;
        // String concatenation turns a null first argument into the text null rather than failing.
        java.lang.String text = "" + args[0];
        DialogHolder.start(currentActivity, true, true,
                new FileOpTask(operationHost, set, file, text, currentActivity, appContextImpl));
        return true;
    }

    private boolean lambda(java.lang.Object[] args) {
        MenuOwner menuOwner = (MenuOwner) this.holder;
        android.view.View contentView = (ContentView) this.activity;
        MenuItem2 menuItem = (MenuItem2) this.callbackData;
        android.view.View anchor = (android.view.View) this.view;
        ListAlertDialog dialog = (ListAlertDialog) this.listener;
        // View.post runs the task later on the view's UI thread instead of inside this call.
        contentView.post(new TaskRunnable6(menuOwner, args, (ListItem) menuItem, anchor, (ListDialog) dialog));
        return true;
    }

    private boolean delay(BlockSink host, Properties properties, ArchiveSource source, java.lang.String text,
            ArchiveOptions taskListener, java.lang.Object[] args) {
        // A given Properties object is changed in place, with these keys overwritten; only a null
        // one is replaced by a fresh instance.
        Properties options = properties == null ? new Properties() : properties;
        // args needs at least eleven entries. Entries 0 to 4 must be strings, since Properties
        // rejects null values, while 5 to 9 pass through String.valueOf and may be any object, and
        // entry 10 is the FileInfo.
        options.setProperty("mode", (java.lang.String) args[0]);
        options.setProperty("keystoreType", (java.lang.String) args[1]);
        options.setProperty("keystorePassStr", (java.lang.String) args[2]);
        options.setProperty("certAlias", (java.lang.String) args[3]);
        options.setProperty("certPass2", (java.lang.String) args[4]);
        options.setProperty("zipAlign", java.lang.String.valueOf(args[5]));
        options.setProperty("debuggable", java.lang.String.valueOf(args[6]));
        options.setProperty("v1", java.lang.String.valueOf(args[7]));
        options.setProperty("v2", java.lang.String.valueOf(args[8]));
        options.setProperty("v3", java.lang.String.valueOf(args[9]));
        JxlDecoder sendTask = new JxlDecoder((byte) 16, false);
        sendTask.payload = (FileInfo) args[10];
        host.handler.postDelayed(
                new DispatchTask5(host, source, text, taskListener, sendTask, options, (byte) 2), 300L);
        return true;
    }
}
