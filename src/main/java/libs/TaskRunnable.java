/*
 * Runs one of several UI or system actions chosen by the kind byte, casting context and payload to
 * the types that action needs and using enabled to pick between two outcomes. Kinds 0 to 9 have
 * their own branches, and any other value goes to the USB volume setup branch. The first two
 * constructors take the same values in different orders; the three-argument one fixes kind 3,
 * storing the command in context and the package name in payload. Each kind must be paired with
 * matching object types, since every branch casts without checking.
 */
package libs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BaseActivity;
import com.fenbemex.activities.CodeEditorActivity;
import com.fenbemex.activities.PlayerActivity;
import com.fenbemex.activities.TextEditorActivity;
import com.fenbemex.services.TermuxService;
import com.fenbemex.widgets.MiEditor;
import com.fenbemex.widgets.MiTabBar;

import java.util.ArrayList;
import java.util.regex.Pattern;

public final class TaskRunnable implements Runnable {
    public final byte kind;
    public final Object context;
    public final Object payload;
    public final boolean enabled;

    public TaskRunnable(Object ctx, Object payload, boolean enabled, byte kind) {
        this.kind = kind;
        this.context = ctx;
        this.payload = payload;
        this.enabled = enabled;
    }

    public TaskRunnable(Object ctx, boolean enabled, Object payload, byte kind) {
        this.kind = kind;
        this.context = ctx;
        this.enabled = enabled;
        this.payload = payload;
    }

    public TaskRunnable(String pkg, boolean usePrefix, String command) {
        this.kind = 3;
        this.payload = pkg;
        this.enabled = usePrefix;
        this.context = command;
    }

    @Override
    public final void run() {
        byte kind = this.kind;
        boolean enabled = this.enabled;
        Object payload = this.payload;
        Object context = this.context;
        switch (kind) {
            // The SaveAsTask's context must be a TextEditorActivity; enabled restores the editor's
            // saved scroll, otherwise the scroll is reset.
            case 9: {
                SaveAsTask task = (SaveAsTask) context;
                MiEditor view = (MiEditor) payload;
                TextEditorActivity activity = (TextEditorActivity) task.context;
                if (!enabled) {
                    activity.resetScroll(view.getScrollView(), true);
                } else {
                    activity.restoreScroll(view.getScrollView());
                }
                break;
            }
            case 8: {
                TextEditorActivity activity8 = (TextEditorActivity) context;
                MiEditor editor = (MiEditor) payload;
                // When not enabled, the offset is pulled back by the removed count and text length
                // and clamped at 0: 5000 with removedCount 1000 and 200 removed bytes gives 3800,
                // while 500 gives 0. Each path re-enables only its own button after readChunk.
                if (!enabled) {
                    editor.pendingOffset = Math.max(0L, editor.pendingOffset - editor.removedCount - editor.removedText.length);
                    activity8.readChunk(1, editor, true);
                    activity8.prevButton.setEnabled(true);
                } else {
                    activity8.readChunk(2, editor, true);
                    activity8.nextButton.setEnabled(true);
                }
                break;
            }
            case 0: {
                BaseActivity listener = (BaseActivity) context;
                String reason = (String) payload;
                // The payload string is used as a settings key and marked "1" before the activity
                // is optionally closed, so the flag is stored even when enabled is false.
                AppImpl.settings.put(reason, "1");
                if (enabled) {
                    listener.closeActivity();
                }
                break;
            }
            case 1: {
                ToolbarController controller = (ToolbarController) context;
                GridBase adapter = (GridBase) payload;
                BookmarksDrawer activityRef = controller.bookmarksDrawer;
                String normalized = PathUtils.toDisplayPath(adapter.currentPath, true);
                // A location entry found for the current path supplies the name when its label is
                // non-empty; otherwise the last segment of the display path is used.
                ProfileEntry presetByPath = AppImpl.locations.find(14, adapter.currentPath);
                String displayName;
                if (presetByPath != null && !StringUtils.isEmpty(presetByPath.getLabel())) {
                    displayName = presetByPath.getLabel();
                } else {
                    displayName = StringUtils.getFileName(normalized, false, false);
                }
                String path;
                // currentPathTag (the deepest path shown) is kept only if it is non-empty, lies
                // under the new path, and the new path is not the default path. Even then it is
                // reset when the two paths resolve to different roots.
                if (!StringUtils.isEmpty(adapter.currentPathTag) && FileUtils.isSubPath(adapter.currentPathTag, adapter.currentPath) && !StringUtils.normalize(AppImpl.settings.getDefaultPath()).equals(adapter.currentPath)) {
                    StorageRegistry files = AppImpl.helper;
                    if (!FileUtils.sameRoot(files.findMountedVolume(adapter.currentPathTag, true), files.findMountedVolume(adapter.currentPath, true))) {
                        // Moving to another volume drops the old deepest path, as the else branch
                        // below does.
                        adapter.currentPathTag = adapter.currentPath;
                        adapter.visitedDirName = adapter.getChildSegment();
                    }
                } else {
                    adapter.currentPathTag = adapter.currentPath;
                    adapter.visitedDirName = adapter.getChildSegment();
                }
                // The tab text changes only when tab names are shown and both the tab bar and its
                // current tab exist; updateTabBar below runs either way.
                if (AppImpl.settings.showTabNames()) {
                    MiTabBar tabBar = activityRef.activity.tabBar;
                    if (tabBar != null) {
                        TabButton currentTab = tabBar.getCurrentTab();
                        if (currentTab != null) {
                            currentTab.setTabText(displayName);
                        }
                    }
                }
                activityRef.activity.updateTabBar(enabled);
                // In the selection state the path view shows the selection count instead of the
                // path, so the title is not updated here.
                if (controller.initialized) {
                    controller.updateItemCount(adapter);
                } else {
                    // Title choice: the display name when names are titles, else the home string
                    // for a storage root, else the normalized path.
                    if (AppImpl.settings.useNameAsTitle()) {
                        path = displayName;
                    } else if (adapter.isStorage) {
                        path = ResHelper.getString(StringRes.home);
                    } else {
                        path = normalized;
                    }
                    controller.updatePath(path, adapter);
                    // The accessibility announcement always uses the display name, whichever title
                    // was chosen.
                    ShareUtils.announceForAccessibility(displayName);
                }
                break;
            }
            case 2: {
                SaveAsTask task2 = (SaveAsTask) context;
                EditorView editorState = (EditorView) payload;
                CodeEditorActivity activity2 = (CodeEditorActivity) task2.context;
                // The SaveAsTask's context must be a CodeEditorActivity here; enabled shows the
                // editor state, otherwise it is closed.
                if (enabled) {
                    activity2.showEditor(editorState);
                } else {
                    activity2.closeEditor(editorState);
                }
                break;
            }
            case 3: {
                String pkgName = (String) payload;
                String cmd = (String) context;
                try {
                    Bundle outExtras = new Bundle();
                    // Every extra key is prefixed with the target package name, and the command
                    // path points to a login binary under FileUtils.dataHome.
                    outExtras.putString(pkgName + ".RUN_COMMAND_PATH", FileUtils.dataHome + "/com.termux/files/usr/bin/login");
                    // Arguments handed to the login binary. " ; bash -il" runs after the command,
                    // leaving an interactive shell open. With enabled set, an extra "sh" argument
                    // follows the command as the shell name.
                    String[] strArr = enabled
                        ? new String[]{"-c", cmd.concat(" ; bash -il"), "sh"}
                        : new String[]{"-c", cmd.concat(" ; bash -il")};
                    outExtras.putStringArray(pkgName + ".RUN_COMMAND_ARGUMENTS", strArr);
                    // The request is sent with RUN_COMMAND_BACKGROUND false and session action
                    // "0", and the intent targets the package's RunCommandService by explicit
                    // class name.
                    outExtras.putBoolean(pkgName + ".RUN_COMMAND_BACKGROUND", false);
                    outExtras.putString(pkgName + ".RUN_COMMAND_SESSION_ACTION", "0");
                    Intent i = new Intent();
                    i.setClassName(pkgName, pkgName + ".app.RunCommandService");
                    i.setAction(pkgName + ".RUN_COMMAND");
                    i.putExtras(outExtras);
                    // A new TerminalCommandListener replaces the shared connection's listener on
                    // each run; the service is started or bound only when that connection is not
                    // yet connected.
                    MiXServiceConnection job = TermuxService.serviceRegistry;
                    TerminalCommandListener listener = new TerminalCommandListener();
                    job.listener = listener;
                    if (!job.isConnected()) {
                        MixServiceBase.startOrBind(TermuxService.class, i, job);
                    }
                } catch (Throwable e) {
                    // Any failure while building or sending the request is logged and shown as an
                    // error toast instead of propagating.
                    Logger3.error("TaskRunnable", "3", StringUtils2.concatTwo("Run command failed > ", StringUtils.toDetails(e)));
                    Toaster.showError(e.toString());
                }
                break;
            }
            case 4: {
                Activity activityMaybe = (Activity) context;
                Throwable error = (Throwable) payload;
                String fmtMsg = StringUtils.getErrorMessage(error);
                Pattern storagePathPattern = ShareUtils.storagePathPattern;
                // When the message contains "Exception:", everything after its first colon is
                // shown: "java.io.IOException: disk full" becomes " disk full", leading space
                // included.
                String msg = fmtMsg.contains("Exception:") ? fmtMsg.substring(fmtMsg.indexOf(":") + 1) : fmtMsg;
                Toaster.show(activityMaybe, msg, 0, false);
                if (enabled) {
                    activityMaybe.finish();
                }
                break;
            }
            case 5: {
                AuthDialog dialog = (AuthDialog) context;
                OAuthToken token = (OAuthToken) payload;
                if (enabled) {
                    // On success a fresh OAuthToken built from the token and secret is dispatched,
                    // and both buttons stop taking clicks before the dialog closes.
                    OAuthToken authTokenCallback = new OAuthToken(token.token, token.secret);
                    dialog.dispatcher.dispatch(authTokenCallback);
                    dialog.okButton.setClickable(false);
                    dialog.cancelButton.setClickable(false);
                    dialog.dismiss();
                } else {
                    // On failure the form is shown again and submitting is cleared so another
                    // attempt can start.
                    dialog.setFormShown(true);
                    dialog.submitting = false;
                }
                break;
            }
            case 6: {
                PermissionDialog permDialog = (PermissionDialog) context;
                String failedDetails = (String) payload;
                BaseActivity lifecycle = permDialog.activity;
                if (!enabled) {
                    // The failure text is the payload, a space and the localized failed string; it
                    // is logged and shown, while success shows the done string, and the dialog is
                    // dismissed in both cases.
                    String reason = BuilderUtils.concat(failedDetails, " ").append(ResHelper.getString(StringRes.failed)).toString();
                    Logger3.info("PermissionDialog", "Setting permissions ".concat(reason));
                    Toaster.show(lifecycle, reason, 0, false);
                } else {
                    Toaster.show(lifecycle, StringRes.done, 0, false);
                }
                permDialog.dismiss();
                break;
            }
            case 7: {
                ResolvedActivity item = (ResolvedActivity) context;
                String errPath = (String) payload;
                Logger3.debug("PlayerAct", "LISTEN", "Error: " + errPath);
                PlayerActivity pAct = (PlayerActivity) item.activity;
                // The play/pause button is re-enabled, refocused if restoreFocus is set, and taken
                // out of its busy state before either outcome.
                pAct.playPauseButton.setEnabled(true);
                if (pAct.restoreFocus) {
                    pAct.playPauseButton.requestFocus();
                }
                pAct.playPauseButton.setBusy(false);
                if (!enabled) {
                    pAct.playPauseButton.setPlaying(false, true);
                } else {
                    // With enabled, timers stop, playback is marked as playing, the position
                    // returns to 0 and the controls are shown; errPath is only logged.
                    pAct.stopTimers();
                    pAct.playPauseButton.setPlaying(true, true);
                    pAct.seekTo(0L);
                    pAct.toggleControls(true);
                }
                // Any toast already visible is cancelled first so only the not-supported message
                // remains.
                Toaster.cancel();
                Toaster.show(pAct, ResHelper.getString(StringRes.not_supported), 0, false);
                break;
            }
            default: {
                UsbHelper req = (UsbHelper) context;
                MountInfo info = (MountInfo) payload;
                String volId = info.path;
                try {
                    // req.third is read as a list of ServiceCallback objects, each of which gets
                    // the volume registered and, when enabled, a callback.
                    ArrayList definitions = (ArrayList) req.third;
                    for (int i = 0, n = definitions.size(); i < n; i++) {
                        ServiceCallback helper = (ServiceCallback) definitions.get(i);
                        String label = info.label;
                        if (StringUtils.isEmpty(label)) {
                            // An empty mount label falls back to the localized usb string
                            // formatted with an empty argument.
                            label = ResHelper.format(StringRes.usb, ResHelper.currentLocale, new Object[]{""});
                        }
                        StorageRegistry holder = AppImpl.helper;
                        if (holder != null) {
                            holder.addVolume(volId, 4, label);
                        }
                        try {
                            // The UsbCallbackTask is posted to that callback's activity UI thread
                            // only when enabled and the mount path is non-empty; RuntimeExceptions
                            // there are dropped silently, and other throwables are shown as a
                            // toast.
                            if (enabled && !StringUtils.isEmpty(volId)) {
                                helper.activity.runOnUiThread(new UsbCallbackTask(helper, volId, (byte) 1));
                            }
                        } catch (RuntimeException e) {
                        } catch (Throwable t) {
                            Toaster.showError(t.toString());
                        }
                    }
                    // The volume list is refreshed once after all callbacks; any failure in the
                    // loop or the refresh is logged under "UsbHelper" and not rethrown.
                    AppImpl.helper.refreshVolumes();
                } catch (Throwable e) {
                    Logger3.error("UsbHelper", "2", StringUtils2.concatTwo("Setup failed > ", StringUtils.toDetails(e)));
                }
                break;
            }
        }
    }
}
