/*
 * A Runnable whose constructor fixes one of three jobs, and run() casts the generic fields back to
 * the types that job needs. Mode 0 performs replace-all in a code editor and posts a caret update;
 * mode 1 forwards picker-dialog arguments to the UI thread. Mode 2 sets up a newly attached USB
 * mass-storage device: it pauses, tries partitions, then polls mount points for a new path, and
 * reports each outcome by posting a task to the helper's Handler.
 */
package libs;

import android.app.Activity;
import android.hardware.usb.UsbDevice;
import android.os.Handler;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BaseActivity;
import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.activities.CodeEditorActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TaskRunnable4 implements Runnable {
    /**
     * The field meanings depend on mode: 0 is the editor, 1 is the picker and 2 is the USB job.
     */
    public final byte mode;
    public final Object owner;
    public final Object target;
    public final Object argument;
    public final Object extra;
    public final boolean firstFlag;
    public final boolean secondFlag;

    /**
     * In the USB job, argument holds the mount paths known before the device appeared, and only a
     * path outside this set counts as new.
     */
    public TaskRunnable4(UsbHelper usbHelper, boolean zSend_empty_cmd, UsbMassStorageDevice usbMassStorageDevice, boolean zUse_accessory, LinkedHashSet linkedHashSet, UsbDevice device) {
        this.mode = (byte) 2;
        this.owner = usbHelper;
        this.firstFlag = zSend_empty_cmd;
        this.target = usbMassStorageDevice;
        this.secondFlag = zUse_accessory;
        this.argument = linkedHashSet;
        this.extra = device;
    }

    /**
     * In the editor job, argument is the search text, extra is the replacement, firstFlag means
     * match case and secondFlag means regex.
     */
    public TaskRunnable4(CodeEditorActivity codeEditorActivity, EditorView editorView, String str, String str2, boolean zMatchCase, boolean zUseRegex) {
        this.mode = (byte) 0;
        this.owner = codeEditorActivity;
        this.target = editorView;
        this.argument = str;
        this.extra = str2;
        this.firstFlag = zMatchCase;
        this.secondFlag = zUseRegex;
    }

    public TaskRunnable4(Activity activity, final DialogHost dialogHost, FileInfo fileInfoInfo, Action4 action4, boolean zPick_files, boolean zDirs_only) {
        this.mode = (byte) 1;
        this.owner = dialogHost;
        this.target = activity;
        this.argument = fileInfoInfo;
        this.firstFlag = zPick_files;
        this.secondFlag = zDirs_only;
        this.extra = action4;
    }

    @Override
    public final void run() {
        BaseActivity currentActivity;
        switch (this.mode) {
            case 0: {
                CodeEditorActivity codeEditorActivity = (CodeEditorActivity) this.owner;
                EditorView editorView = (EditorView) this.target;
                String str = (String) this.argument;
                String str2 = (String) this.extra;
                boolean z = this.firstFlag;
                boolean z2 = this.secondFlag;
                int iIndexOf = CodeEditorActivity.DEFAULT_MODE;
                try {
                    LazyText lazyText = editorView.getText();
                    // The lock is held from reading the content until the replaced text is set, so
                    // the match offsets stay valid.
                    synchronized (lazyText) {
                        // With regex off, the replacement is quoted so that "$" and "\" are
                        // inserted literally; with regex on, it is passed through so group
                        // references apply.
                        String strQuoteReplacement = z2 ? str2 : Matcher.quoteReplacement(str2);
                        // Group references make the replacement length differ per match
                        boolean z3 = z2 && (str2.contains("$") || str2.contains("\\"));
                        String text = lazyText.getContent();
                        // Flag 2 is CASE_INSENSITIVE and 22 includes LITERAL (16), so with regex
                        // off the search text matches as plain characters, and with match case on
                        // only LITERAL is set.
                        Matcher matcher = Pattern.compile(str, !z2 ? (z ? 16 : 22) : !z ? 2 : 0).matcher(text);
                        // The initial capacity is capped at 100000 characters, and the buffer
                        // grows past that when needed.
                        StringBuffer stringBuffer = new StringBuffer(Math.min(text.length(), 100000));
                        boolean z4 = false;
                        iIndexOf = 0;
                        // Total length change of the text so far
                        int iEnd = 0;
                        // iEnd holds the total length change, so iIndexOf ends just after the last
                        // replacement in the new text. For "aXbX" with "X" replaced by "YY", the
                        // matches give 1+1+1=3 and then 3+2+1=6, the end of "aYYbYY".
                        while (matcher.find()) {
                            int iStart = matcher.start();
                            int matchLength = text.substring(iStart, matcher.end()).length();
                            matcher.appendReplacement(stringBuffer, strQuoteReplacement);
                            int replacementLength;
                            if (z3) {
                                Pattern unusedPattern = ShareUtils.storagePathPattern;
                                // Expand the group references to measure the inserted text
                                StringBuilder builder = new StringBuilder();
                                boolean escaped = false;
                                // Only the first character can start an escape: a leading
                                // backslash sets escaped and a leading "$" is dropped. A digit
                                // inserts that group only while escaped holds, and any other
                                // character clears it; for example, "\1x" with group 1 "ab"
                                // measures "abx", 3 characters.
                                for (int j = 0; j < str2.length(); j++) {
                                    char ch = str2.charAt(j);
                                    if (j == 0 && ch == '\\') {
                                        escaped = true;
                                    } else if (j != 0 || ch != '$') {
                                        if (ch >= '0' && ch <= '9' && escaped) {
                                            builder.append(matcher.group(ch - '0'));
                                        } else {
                                            builder.append(ch);
                                            escaped = false;
                                        }
                                    }
                                }
                                replacementLength = builder.toString().length();
                            } else {
                                // Without group references, the inserted text is exactly the
                                // replacement string.
                                replacementLength = str2.length();
                            }
                            iEnd += replacementLength - matchLength;
                            iIndexOf = iStart + iEnd + matchLength;
                            z4 = true;
                        }
                        // The whole text is replaced once, after all matches are found; with no
                        // match, a toast is shown and the offset becomes -1, so no caret update is
                        // posted.
                        if (z4) {
                            editorView.replaceAllText(matcher.appendTail(stringBuffer).toString());
                        } else {
                            Toaster.show(codeEditorActivity, StringResourceIds.not_found, 0, false);
                            iIndexOf = -1;
                        }
                    }
                } catch (Throwable th) {
                    AppLog.errorTagged("CodeEditorAct", StringUtils2.stackTraceOf(th));
                    iIndexOf = -1;
                    Toaster.show(codeEditorActivity, StringResourceIds.failed, 0, false);
                }
                if (iIndexOf >= 0) {
                    codeEditorActivity.uiHandler.post(new ActionRunnable3((byte) 0, iIndexOf, editorView));
                }
                // The layout update runs in every outcome, including failure.
                editorView.scheduleLayoutUpdate();
                return;
            }
            case 1: {
                DialogHost dialogHostV = (DialogHost) this.owner;
                ((Activity) this.target).runOnUiThread(new PickerDialogTask((Activity) this.target, dialogHostV, (FileInfo) this.argument, (Action4) this.extra, this.firstFlag, this.secondFlag));
                return;
            }
            default: {
                UsbHelper usbHelper = (UsbHelper) this.owner;
                boolean z5 = this.firstFlag;
                UsbMassStorageDevice usbMassStorageDevice = (UsbMassStorageDevice) this.target;
                boolean z6 = this.secondFlag;
                LinkedHashSet linkedHashSet = (LinkedHashSet) this.argument;
                UsbDevice usbDevice = (UsbDevice) this.extra;
                // Every result of the USB setup is posted through this Handler, not run on the
                // current thread.
                Handler handler = (Handler) usbHelper.second;
                if (z5) {
                    handler.post(new UsbStatusTask((byte) 0));
                }
                Thread threadCurrentThread = Thread.currentThread();
                AppLog.debugTagged("UsbHelper", "Sleep 0.5 second…");
                try {
                    Thread.sleep(500L);
                } catch (Throwable th2) {
                }
                // Returns without posting anything if the thread reports an interrupt after the
                // pause.
                if (threadCurrentThread.isInterrupted()) {
                    return;
                }
                try {
                    ArrayList listSetupPartitions = null;
                    if (AppImpl.preferences.useUsbPartitions()) {
                        listSetupPartitions = UsbMassStorage.setupPartitions(usbMassStorageDevice);
                        // An empty partition list is treated as no partitions, and the code falls
                        // back to the mount-point search.
                        if (listSetupPartitions.size() == 0) {
                            AppLog.debugTagged("UsbHelper", "No partitions!");
                            listSetupPartitions = null;
                        }
                    }
                    if (listSetupPartitions != null) {
                        // When partitions are found, UsbPartitionsTask takes over and the
                        // mount-point search is skipped.
                        handler.post(new UsbPartitionsTask(usbHelper, threadCurrentThread, listSetupPartitions, z6, z5));
                        return;
                    }
                    AppLog.debugTagged("UsbHelper", "Finding USB drive path…");
                    AppImpl.helper.refreshMounts();
                    Set setN = AppImpl.helper.getMountPoints();
                    int iBit = 0;
                    // The flag is cleared before polling; if it becomes true between retries, the
                    // job returns without posting anything.
                    UsbHelper.deviceReceived = false;
                    // Retries at most 7 times, one second apart, while no mount point is listed,
                    // so the job waits about 7.5 seconds at most, counting the first pause.
                    while (setN.size() == 0 && iBit < 7) {
                        try {
                            Thread.sleep(1000L);
                        } catch (Throwable th3) {
                        }
                        iBit++;
                        if (UsbHelper.deviceReceived) {
                            return;
                        }
                        AppImpl.helper.refreshMounts();
                        setN = AppImpl.helper.getMountPoints();
                        if (UsbHelper.deviceReceived) {
                            return;
                        }
                        if (setN.size() > 0) {
                            break;
                        }
                        AppLog.debugTagged("UsbHelper", "Waiting for list to be updated…");
                    }
                    // Takes the first mount point not already in the known set. mountInfo stays
                    // null when none of the mount points found is new.
                    Iterator it = setN.iterator();
                    MountInfo mountInfo = null;
                    while (it.hasNext()) {
                        mountInfo = (MountInfo) it.next();
                        if (!linkedHashSet.contains(mountInfo.path)) {
                            break;
                        }
                        mountInfo = null;
                    }
                    // When no new path is found, the document-provider picker is posted only if
                    // the feature is supported, the current activity is a BrowseActivity and the
                    // app is not restricted; otherwise nothing is posted.
                    if (mountInfo == null) {
                        AppLog.debugTagged("UsbHelper", "No path!");
                        if (FeatureFlags.isDocProviderSupported()) {
                            AppLog.debugTagged("UsbHelper", "Path not found. Opening doc provider selector...");
                            currentActivity = AppContext.currentActivity;
                            if ((currentActivity instanceof BrowseActivity) && !AppImpl.restricted) {
                                handler.post(new TaskRunnable5((BrowseActivity) currentActivity, usbDevice, (byte) 26));
                                return;
                            }
                        }
                        return;
                    }
                    // A new mount path is handed to the helper together with secondFlag.
                    handler.post(new TaskRunnable(usbHelper, mountInfo, z6, (byte) 10));
                    return;
                } catch (Throwable th4) {
                    // Any setup failure posts its message so it can be shown, in place of the
                    // normal result task.
                    String strSet = StringUtils2.messageOf(th4);
                    AppLog.errorTagged("UsbHelper", "Setup failed > " + strSet);
                    handler.post(new StringActionTask((byte) 5, strSet));
                    return;
                }
            }
        }
    }
}
