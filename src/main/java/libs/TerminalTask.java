/*
 * Runnable with two jobs selected by a kind byte. Kind 0 reports a permission change to the
 * activity with the command string and clears the rename state afterwards in every case. Any other
 * kind opens a terminal for the command. It first tries the app named by the TERMINAL_KEY
 * preference. Otherwise it collects the known installed terminal apps and posts either a task
 * holding the sorted list or a separate UI action to the UI thread.
 */
package libs;

import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BaseActivity;
import com.fenbemex.libs.MixBox;

import java.util.ArrayList;

public final class TerminalTask implements Runnable {
    public final byte kind;
    public final BaseActivity activity;
    public final String command;

    public TerminalTask(BaseActivity baseActivity, String command, byte kind) {
        this.kind = kind;
        this.activity = baseActivity;
        this.command = command;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                BaseActivity baseActivity = this.activity;
                String str = this.command;
                try {
                    // Errors are swallowed; finally resets RenameKeys.pendingPath and
                    // skipAccessCheck whether the call succeeds or throws.
                    baseActivity.onPermissionsChanged(6, false, str);
                    return;
                } catch (Throwable e) {
                    return;
                } finally {
                    RenameKeys.pendingPath = null;
                    RenameKeys.skipAccessCheck = false;
                }
            default:
                // A missing or blank TERMINAL_CMD falls back to cd $workdir, so the command
                // template is never empty.
                String terminalCmd = AppImpl.preferences.getString("TERMINAL_CMD", "cd $workdir");
                if (StringUtils.isEmpty(terminalCmd.trim())) {
                    terminalCmd = "cd $workdir";
                }
                String str3 = AppImpl.preferences.getString("TERMINAL_KEY", null);
                boolean noKey;
                try {
                    noKey = StringUtils.isEmpty(str3);
                } catch (Throwable th) {
                    return;
                }
                BaseActivity baseActivity2 = this.activity;
                String str2 = this.command;
                // With a key set, a true result or any exception from openTerminal ends the task;
                // a false result falls through to the app list.
                if (!noKey) {
                    try {
                        if (HubUtils.openTerminal(baseActivity2, str3, str2, terminalCmd)) {
                            return;
                        }
                    } catch (Throwable th) {
                        return;
                    }
                }
                ArrayList arrayList = new ArrayList();
                String[] strArr = HubUtils.terminalPackages;
                int i = 0;
                // Reads exactly the first five package names; an app is added only if it is
                // installed with a non-empty label and an icon.
                for (int i2 = 0; i2 < 5; i2++) {
                    String packageName = strArr[i2];
                    PackageInfo a = PackageHelper.getPackageInfo(128, packageName);
                    if (a != null) {
                        String str4 = PackageHelper.getLabel(a.applicationInfo);
                        if (!StringUtils.isEmpty(str4)) {
                            Drawable d = PackageHelper.getIcon(a.applicationInfo);
                            if (d != null) {
                                arrayList.add(
                                        new MenuItem2(
                                                i,
                                                d,
                                                str4,
                                                packageName,
                                                new Object[] {packageName, a}));
                                // Ids count up only for added apps, so three found apps get ids 0,
                                // 1 and 2 before sorting.
                                i++;
                            }
                        }
                    }
                }
                if (arrayList.size() <= 0) {
                    baseActivity2.runOnUiThread(
                            new UiAction(baseActivity2, (byte) 4));
                } else {
                    // Sorts the apps with FileNameComparator before handing the list, the command
                    // template and the command to the UI thread.
                    MixBox.sort(
                            arrayList,
                            new FileNameComparator(null));
                    baseActivity2.runOnUiThread(
                            new TaskRunnable6(
                                    baseActivity2,
                                    terminalCmd,
                                    arrayList,
                                    str2,
                                    (byte) 10));
                }
                return;
        }
    }
}
