/*
 * When run, builds a list dialog for the given items, fills in its message, list click action,
 * dismiss listener and options, and shows it. The items go both to the list and to a
 * ResolveItemAction, which also receives the dialog it serves. One AtomicBoolean, created true, is
 * passed to the dismiss handler and, when fileInfo is present, to the option handler. Options are
 * wired only when fileInfo is present and are disabled otherwise. An install button is added only
 * for a package file with forceNewTask set, and its label comes from installState and
 * updateAvailable as they read at run time.
 */
package libs;

import android.app.Activity;
import android.net.Uri;
import android.text.Editable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ItemActionTask implements Runnable {
    /**
     * Read with get() only inside run, so the value at that moment decides the install button
     * label.
     */
    public final AtomicBoolean installState;
    public final AtomicBoolean updateAvailable;
    /**
     * Only forwarded to ItemOptionHandler.
     */
    public final int flags;
    public final ArrayList items;
    public final Uri uri;
    public final boolean isLocal;
    public final java.lang.String path;
    public final boolean showRemoveOptions;
    public final boolean fromBackground;
    public final boolean forceNewTask;
    public final java.lang.String title;
    public final Activity activity;
    public final boolean wasInstalled;
    public final boolean hasUri;
    public final Editable preview;
    public final FileInfo fileInfo;
    public final Uri altUri;
    public final ArrayList extraSiblings;
    public final int titleResId;
    public final java.lang.String extension;

    public ItemActionTask(
            ArrayList items,
            java.lang.String title,
            Activity activity,
            boolean isLocal,
            FileInfo fileInfo,
            java.lang.String path,
            Uri uri,
            Uri altUri,
            int titleResId,
            ArrayList extraSiblings,
            java.lang.String extension,
            boolean showRemoveOptions,
            boolean fromBackground,
            boolean forceNewTask,
            Editable preview,
            boolean wasInstalled,
            AtomicBoolean installState,
            AtomicBoolean updateAvailable,
            boolean hasUri,
            int flags) {
        this.items = items;
        this.title = title;
        this.activity = activity;
        this.isLocal = isLocal;
        this.fileInfo = fileInfo;
        this.path = path;
        this.uri = uri;
        this.altUri = altUri;
        this.titleResId = titleResId;
        this.extraSiblings = extraSiblings;
        this.extension = extension;
        this.showRemoveOptions = showRemoveOptions;
        this.forceNewTask = forceNewTask;
        this.hasUri = hasUri;
        this.preview = preview;
        this.wasInstalled = wasInstalled;
        this.installState = installState;
        this.updateAvailable = updateAvailable;
        this.fromBackground = fromBackground;
        this.flags = flags;
    }

    @Override
    public final void run() {
        // The dialog title comes from titleResId, while the title string is forwarded to
        // ResolveItemAction instead.
        var localized = StringUtils.intToFullStr(this.titleResId);
        var alertDialog =
                new ListAlertDialog(this.activity, localized, null);
        var editableText =
                Editable.Factory.getInstance().newEditable("");
        // The message is chosen in order: forceNewTask with a URL-like uri gives preview,
        // otherwise an empty list gives the no_item text, otherwise an empty string; for example,
        // forceNewTask false with no items shows no_item. The uri is only dereferenced when
        // forceNewTask is true, so it must be non-null in that case.
        var localizedAlt = this.forceNewTask && StringUtils2.isUrlLike(this.uri.toString()) ?
                this.preview :
                this.items.size() <= 0 ?
                        StringUtils.intToFullStr(StringResourceIds.no_item) :
                        "";
        editableText.append(
                localizedAlt
        );
        alertDialog.setMessage(editableText, true);
        var launcherTask =
                new ResolveItemAction(
                        this.items,
                        this.activity,
                        this.fileInfo,
                        this.extension,
                        this.path,
                        this.isLocal,
                        this.uri,
                        this.altUri,
                        this.hasUri,
                        this.fromBackground,
                        this.title,
                        alertDialog
                );
        alertDialog.setItems(
                this.items, launcherTask, 0, null, 0, 0,
                false, ScreenUtil.padding10 * 4, false
        );
        // Created true and handed to the dismiss handler and, below, to the option handler, so
        // both work on the same flag.
        var dismissed = new AtomicBoolean(true);
        alertDialog.setOnDismissListener(
                new DismissHandler(
                        dismissed,
                        this.activity,
                        this.isLocal,
                        (byte) 0
                ));
        if (this.fileInfo != null) {
            var notExists = this.items.size() <= 0;
            // Remove-from-recent and remember appear only for a non-empty list with
            // showRemoveOptions set.
            if (!notExists && this.showRemoveOptions) {
                alertDialog.addOption(StringResourceIds.remove_from_recent, ScreenUtil.listSpacing);
                alertDialog.addOption(StringResourceIds.remember, ScreenUtil.listSpacing);
            }
            // The handler is installed even when no options were added.
            alertDialog.optionClickHandler = new ItemOptionHandler(
                    dismissed,
                    alertDialog,
                    this.activity,
                    this.isLocal,
                    this.fileInfo,
                    this.uri,
                    this.altUri,
                    this.extraSiblings,
                    this.extension,
                    this.showRemoveOptions,
                    this.fromBackground,
                    this.hasUri,
                    this.flags
            );
            alertDialog.setOptionsTitle(StringUtils.intToFullStr(StringResourceIds.open_as) + "…");
        } else {
            alertDialog.setOptionsEnabled(false);
        }
        if (this.fileInfo != null && this.fileInfo.isPackage && this.forceNewTask) {
            // Worked case: installState true, wasInstalled false and updateAvailable true give
            // uninstall false, so the label is update and the handler flag is true; installState
            // false never gives uninstall.
            var uninstall = this.installState.get() &&
                    (this.wasInstalled || !this.updateAvailable.get());
            // The flag is true exactly when the label reads Install or Update, so the handler
            // always matches the label.
            var clickHandler = new ClickHandler4(
                    this.fileInfo, !uninstall
            );
            alertDialog.setInstallButton(
                    uninstall ?
                            StringResourceIds.uninstall :
                            this.updateAvailable.get() ?
                                    StringResourceIds.update :
                                    StringResourceIds.install
            );
            alertDialog.installClickHandler = clickHandler;
        } else {
            // Runs when fileInfo is null, the file is not a package, or forceNewTask is false.
            FeatureFlags.reset();
        }
        // Shown only after every listener and option is attached.
        alertDialog.show(false);
    }
}
