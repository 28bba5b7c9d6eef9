/*
 * Handles taps on a list of activities offered for opening a file. A short tap points the stored
 * intent at the chosen activity, may store or forget it as the default in the packages table of
 * UriDatabase, and then launches it on an InterruptibleThread. A long tap opens a dialog with pin
 * or unpin and app info entries, whose choice is handled by PinMenuListener. The constructor
 * captures all context up front, and every list entry must be a MenuItem2 holding a
 * ResolvedActivity in data slot 0.
 */
package libs;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;

import com.fenbemex.AppImpl;

import java.util.ArrayList;
import java.util.Locale;

public final class ResolveItemAction extends BufferHelper {
    /**
     * Indexed by the position passed to the click handlers, so it must stay in step with what the
     * list shows.
     */
    public final ArrayList items;
    public final Activity activity;
    /**
     * When null, the remember and forget handling is skipped entirely.
     */
    public final FileInfo fileType;
    public final java.lang.String mimeType;
    public final java.lang.String fileExtension;
    public final boolean forceNewTask;
    public final Uri dataUri;
    public final Uri sourceUri;
    public final boolean showInRecents;
    public final boolean fromBackground;
    /**
     * Passed with mimeType to FileFormatUtils.getPinnedNames to learn which activities are pinned.
     */
    public final java.lang.String pinnedKey;
    /**
     * Not used on short tap; handed to PinMenuListener on long tap.
     */
    public final ListAlertDialog options;

    public ResolveItemAction(ArrayList items, Activity activity,
                      FileInfo fileType, java.lang.String mimeType,
                      java.lang.String fileExtension, boolean forceNewTask,
                      Uri dataUri, Uri sourceUri,
                      boolean showInRecents, boolean fromBackground,
                      java.lang.String pinnedKey, ListAlertDialog options) {
        this.items = items;
        this.activity = activity;
        this.fileType = fileType;
        this.mimeType = mimeType;
        this.fileExtension = fileExtension;
        this.forceNewTask = forceNewTask;
        this.dataUri = dataUri;
        this.sourceUri = sourceUri;
        this.showInRecents = showInRecents;
        this.fromBackground = fromBackground;
        this.pinnedKey = pinnedKey;
        this.options = options;
    }

    @Override
    public final void onItemClick(View view, int position) {
        // Each list item holds a ResolvedActivity in data slot 0. Any other item type fails these
        // casts.
        MenuItem2 menuItem = (MenuItem2) this.items.get(position);
        ResolvedActivity resolveItem = (ResolvedActivity) menuItem.getData(0);
        ActivityInfo activityInfo = resolveItem.resolveInfo.activityInfo;

        // Handle null activityInfo
        if (activityInfo == null) {
            // Returns before the intent is changed or launched, so the user only sees the failure
            // toast.
            AppLog.errorTagged("IntentHelper", "Null activity info!");
            Toaster.show(activity, StringResourceIds.failed, 0, false);
            return;
        }

        Intent intent = resolveItem.intent;
        // Makes the intent explicit, so the launch targets exactly this package and class.
        intent.setClassName(activityInfo.packageName, activityInfo.name);

        // Handle remember checkbox
        if (fileType != null) {
            // Both checkboxes are read from the tapped view; if it has no remember box, nothing is
            // stored or forgotten and the exclude-from-recents flag is not added either.
            CheckBox rememberCheckBox = (CheckBox) OptionDialog.findView(view, StringResourceIds.remember);
            if (rememberCheckBox != null) {
                CheckBox removeFromRecentCheckBox = (CheckBox) OptionDialog.findView(view, StringResourceIds.remove_from_recent);
                boolean isRemoveFromRecents = removeFromRecentCheckBox != null && removeFromRecentCheckBox.isChecked();

                if (isRemoveFromRecents) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                }

                if (rememberCheckBox.isChecked()) {
                    UriDatabase uriDb = AppImpl.appState;
                    java.lang.String packageName = activityInfo.packageName;
                    java.lang.String className = activityInfo.name;
                    // With no open database the choice is not stored, yet the launch below still
                    // goes ahead.
                    if (UriDatabase.database == null) {
                        uriDb.getClass();
                    } else {
                        uriDb.getClass();
                        java.lang.String uriString = UriDatabase.buildUri(fileType, fileExtension);
                        // The row key combines the path-based string built from fileType and
                        // fileExtension with the MIME type.
                        java.lang.String key = UriDatabase.buildKey(uriString, mimeType);

                        // ":1" marks that the chosen app is excluded from recents
                        java.lang.String packageNameWithRecent = StringHelper.builderOf(packageName).append(isRemoveFromRecents ? ":1" : "").toString();

                        ContentValues values = new ContentValues();
                        values.put("extension", key.toLowerCase(Locale.ROOT));
                        values.put("package", packageNameWithRecent);
                        values.put("classname", className);

                        // Updating first keeps one row per key; a new row is inserted only when no
                        // row matched.
                        int updated = UriDatabase.database.update("packages", values, "extension=?", new java.lang.String[]{key});
                        if (updated == 0) { //Nothing found, insert new
                            UriDatabase.database.insert("packages", null, values);
                        }
                    }
                } else {
                    // Any Throwable from the lookup or delete is swallowed, so a failed forget
                    // never stops the launch.
                    try {
                        //Forget the stored default if it is this activity
                        AppImpl.appState.getClass();
                        ResolvedActivity packageItem = UriDatabase.findPackage(mimeType, fileType, null);
                        // The stored default is deleted only when it names this same package and
                        // class; a default set for another app stays.
                        if (packageItem != null && activityInfo.packageName.equals(packageItem.packageName) && activityInfo.name.equals(packageItem.className)) {
                            UriDatabase uriDb = AppImpl.appState;
                            if (UriDatabase.database == null) {
                                uriDb.getClass();
                            } else {
                                uriDb.getClass();
                                java.lang.String uriString = UriDatabase.buildUri(fileType, fileExtension);
                                UriDatabase.database.delete("packages", "extension=?", new java.lang.String[]{UriDatabase.buildKey(uriString, mimeType)});
                            }
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }
        }
        // Local copies of the fields are what the lambda below captures.
        final Activity currentActivity = activity;
        final boolean currentForceNewTask = forceNewTask;
        final Uri currentDataUri = dataUri;
        final Uri currentSourceUri = sourceUri;
        final FileInfo currentFileType = fileType;
        final boolean currentShowInRecents = showInRecents;
        final boolean currentFromBackground = fromBackground;
        // The launch runs on a separate thread, so onItemClick returns at once without waiting for
        // it.
        new InterruptibleThread(() -> FileFormatUtils.launch(currentActivity, currentForceNewTask, intent, currentDataUri, currentSourceUri, currentFileType, currentShowInRecents, currentFromBackground)).start();
    }


    @Override
    public final boolean onItemLongClick(View view, int position) {
        // Uses the same MenuItem2 and ResolvedActivity cast as a short tap, with the same failure
        // on other item types.
        MenuItem2 menuItem = (MenuItem2) this.items.get(position);
        ResolvedActivity resolveItem = (ResolvedActivity) menuItem.getData(0);
        ActivityInfo activityInfo = resolveItem.resolveInfo.activityInfo;

        // Handle null activityInfo or required fields
        if (activityInfo == null || activityInfo.packageName == null || activityInfo.name == null) {
            AppLog.errorTagged("IntentHelper", "Null name or activity info!");
            Toaster.show(activity, StringResourceIds.failed, 0, false);
            return false;
        }

        // Determine if this item is currently pinned
        java.lang.String pinnedFlag = FileFormatUtils.getPinnedNames(mimeType, pinnedKey);
        // A substring test on the returned string: if it is "x.Main;x.Other" and the name is
        // "x.Main", the item counts as pinned.
        boolean isPinned = pinnedFlag.contains(activityInfo.name);

        // Create menu items
        final ArrayList<MenuItem2> menuItems = new ArrayList<>();
        // Ids 0 and 1 tell the two entries apart for PinMenuListener; the first label flips
        // between unpin and pin to match the current state.
        final MenuItem2 pinItem = new MenuItem2(0, null, ResHelper.getString(isPinned ? StringResourceIds.unpin : StringResourceIds.pin));
        menuItems.add(pinItem);

        final MenuItem2 appInfoItem = new MenuItem2(1, null, ResHelper.getString(StringResourceIds.app_info));
        menuItems.add(appInfoItem);

        boolean installOkCached = PackageHelper.installOk;

        activityInfo.name.lastIndexOf(".");
        // The full class name goes on a new line under the app label in the dialog.
        java.lang.String componentName = "\n" + activityInfo.name;

        // String concatenation turns a null label into the text "null" instead of failing.
        java.lang.String subtitle = "" + PackageHelper.getLabel(resolveItem.resolveInfo);
        ListAlertDialog dialog = new ListAlertDialog(this.activity, subtitle, componentName);
        //Show on long click
        dialog.setItems(menuItems, new PinMenuListener(isPinned, mimeType, pinnedKey, activityInfo, options, position, resolveItem, activity), true);
        dialog.setCancelable(false);
        dialog.show(false);
        // Returning true marks the long tap as handled once the dialog is shown.
        return true;
    }
}
