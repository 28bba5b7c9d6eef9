package libs;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Collects the links (".lnk" entries) of the home folder for a settings backup: each becomes
 * {"p": its path, "l": the path it points to, "n": its name without ".lnk", "d": whether it
 * points to a folder}, the fields AppSettings.importSections reads back.
 */
public final class HomeLinkCollector extends ItemType {
    public final JSONArray target;
    /**
     * Which walk this visitor serves, for the caller's bookkeeping.
     */
    public final byte kind;

    public HomeLinkCollector(JSONArray target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    /**
     * Adds fileInfo when it is a link with a target; never ends the walk.
     */
    @Override
    public boolean isGvType(FileInfo fileInfo) {
        String name = fileInfo.getFileName();
        if (name == null || !name.toLowerCase(java.util.Locale.ROOT).endsWith(".lnk")) return false;
        String link = fileInfo.linkTarget;
        if (StringUtils2.isEmpty(link)) return false;
        try {
            JSONObject o = new JSONObject();
            o.put("p", fileInfo.path);
            o.put("l", link);
            o.put("n", name.substring(0, name.length() - 4));
            o.put("d", fileInfo.directory);
            target.put(o);
        } catch (Throwable e) {
            AppLog.errorFormat("SETTINGS", "HOME", StringUtils2.errorText(e));
        }
        return false;
    }
}
