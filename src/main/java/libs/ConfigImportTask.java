package libs;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BrowseActivity;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Imports a settings file (.micfg or .mic, JSON) opened with the app (kind 0) and restarts the
 * screen so the settings take effect; fresh tells a first start from a new intent.
 */
public final class ConfigImportTask implements DialogAction {
    public final BrowseActivity activity;
    public final String path;
    public final boolean fresh;
    public final byte kind;

    public ConfigImportTask(BrowseActivity activity, String path, boolean fresh, byte kind) {
        this.activity = activity;
        this.path = path;
        this.fresh = fresh;
        this.kind = kind;
    }

    @Override
    public void onResult(ActionResult result) {
        try {
            String text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
            AppImpl.preferences.importSections(new JSONObject(text));
            activity.runOnUiThread(() -> {
                Toaster.show(StringResourceIds.done);
                if (!fresh) {
                    activity.recreate();
                }
            });
        } catch (Throwable th) {
            AppLog.errorFormat("BROWSE", "IMPORT", StringUtils2.describe(th));
            activity.runOnUiThread(Toaster::showFailure);
        }
    }
}
