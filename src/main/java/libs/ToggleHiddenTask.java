package libs;

import java.util.HashSet;

/**
 * Brings the app's media index in step with local folders whose hidden state was just toggled:
 * a folder now hidden leaves the index, one shown again is indexed anew.
 */
public final class ToggleHiddenTask implements Runnable {
    public final HashSet folders;
    public final byte kind;

    public ToggleHiddenTask(HashSet folders, byte kind) {
        this.folders = folders;
        this.kind = kind;
    }

    @Override
    public void run() {
        for (Object value : folders) {
            FileInfo folder = (FileInfo) value;
            try {
                if (folder.hidden) {
                    MediaHelper.removeMedia(folder);
                } else {
                    MediaHelper.addMedia(folder, false, false, true);
                }
            } catch (Throwable e) {
                AppLog.errorTagged("HIDDEN", StringUtils2.describe(e));
            }
        }
    }
}
