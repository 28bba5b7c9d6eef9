/*
 * Walks FileInfo entries in one of three modes, chosen by the constructor. Mode 0 appends a JSON
 * object per visible entry to an array. Mode 1 collects entries whose names match a wildcard
 * pattern. Mode 2 records, in the archive's widths map, the entry whose path equals the archive's
 * fileName and every file named as the prefix plus digits. The value and matchAll fields are
 * reused differently by each mode. isGvType returns true only in mode 0, once the array passes
 * 1000 entries; every other path returns false.
 */
package libs;

import android.text.TextUtils;

import com.fenbemex.AppImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FileVisitTask extends ItemType {

    // 0 builds a JSON listing, 1 collects names matching a wildcard pattern,
    // 2 collects numbered siblings of a name
    public final byte mode;
    /**
     * The JSONArray, result ArrayList or ZipArchive, by mode; isGvType casts it to match.
     */
    public final Object target;
    /**
     * Mode 1 holds the wildcard text and mode 2 the name prefix; mode 0 overwrites it with the
     * object being built for each entry.
     */
    public Object value;
    /**
     * Mode 0 passes its inverse to isVisible, mode 1 uses it to skip the pattern test, and mode 2
     * sets it after the exact path is found.
     */
    public boolean matchAll;

    public FileVisitTask(final String s, final ArrayList list, final boolean matchAll) {
        this.mode = 1;
        this.matchAll = matchAll;
        this.value = s;
        this.target = list;
    }

    /**
     * matchAll starts false here, so the exact-path check in isGvType can fire once.
     */
    public FileVisitTask(final ZipArchive target, final String value) {
        this.mode = 2;
        this.target = target;
        this.value = value;
    }

    public FileVisitTask(final JSONArray target, final boolean matchAll) {
        this.mode = 0;
        this.matchAll = matchAll;
        this.target = target;
    }

    @Override
    public boolean isNotRoot() {
        // Mode 2 always reports false; the other modes use the base class answer.
        switch (this.mode) {
            case 2:
                return false;
            default:
                return super.isNotRoot();
        }
    }

    @Override
    public final boolean isGvType(final FileInfo fileInfo) {
        try {
            Object value = null;
            switch (this.mode) {
                case 0: {
                    final JSONArray jsonArray = (JSONArray)this.target;
                    // Entries that fail the visibility test add nothing and return false.
                    if (FileListLoader.isVisible(fileInfo, !this.matchAll)) {
                        this.value = new JSONObject();
                        ((JSONObject)this.value).put("id", Math.abs(fileInfo.id));
                        ((JSONObject)this.value).put("name", fileInfo.getFileName());
                        ((JSONObject)this.value).put("path", fileInfo.path);
                        ((JSONObject)this.value).put("date", fileInfo.timestamp);
                        ((JSONObject)this.value).put("date_str", fileInfo.formatDate(AppImpl.preferences.getDateFormat() != null, true, false));
                        ((JSONObject)this.value).put("dir", fileInfo.directory);
                        ((JSONObject)this.value).put("icon", FileIcons.iconOf(fileInfo));
                        ((JSONObject)this.value).put("link_to", fileInfo.linkTarget);
                        // Only files get size and thumb; directories leave both keys out.
                        if (!fileInfo.directory) {
                            ((JSONObject)this.value).put("size", fileInfo.size);
                            ((JSONObject)this.value).put("thumb", String.valueOf(fileInfo.getThumb()));
                        }
                        final JSONObject jsonObject = (JSONObject)this.value;
                        Object sizeStr;
                        if (fileInfo.directory) {
                            sizeStr = SizeLabels.forFolder();
                        }
                        else {
                            sizeStr = ScreenUtil.formatDecimalSize(2, fileInfo.size);
                        }
                        jsonObject.put("size_str", sizeStr);
                        final JSONObject jsonObject2 = (JSONObject)this.value;
                        final Permissions permissions = fileInfo.permissions;
                        // Without parsed permissions, a fixed rights string is used, chosen by
                        // whether the entry is a directory.
                        if (permissions != null) {
                            value = permissions.flags;
                        }
                        else if (fileInfo.directory) {
                            value = "rwxrwx---";
                        }
                        else {
                            value = "rw-rw----";
                        }
                        jsonObject2.put("rights", value);
                        jsonArray.put((JSONObject)this.value);
                        // This is true from the 1001st appended entry on; each later visible entry
                        // is still appended before returning true.
                        if (jsonArray.length() > 1000) {
                            return true;
                        }
                    }
                    return false;
                }
                case 1: {
                    // Wildcard to regex: other characters match literally, '*' becomes '.*', '?' becomes '.', and <,
                    // > and " are dropped. For example, "*.txt" matches any name ending in ".txt"; the pattern must
                    // match the whole name. matchAll skips this test and adds every entry.
                    if (!this.matchAll && !fileInfo.getFileName().matches(Pattern.quote(((String)this.value).replace("<", "").replace(">", "").replace("\"", "")).replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q"))) {
                        return false;
                    }
                    ((ArrayList)this.target).add(fileInfo);
                    // A match adds the FileInfo itself, not its name, and the walk goes on.
                    return false;
                }
                default: {
                    final String s = (String)this.value;
                    final ZipArchive zipArchive = (ZipArchive)this.target;
                    final HashMap widths = zipArchive.widths;
                    final String fileName = (String)zipArchive.fileName;
                    // Directories never enter the widths map in this mode.
                    if (fileInfo.directory) {
                        return false;
                    }
                    // After the first exact-path match, matchAll blocks this branch, so later
                    // entries go only through the numbered-name test.
                    if (!this.matchAll && fileInfo.getPath().equals(fileName)) {
                        widths.put(fileName, fileInfo);
                        this.matchAll = true;
                    }
                    else if (fileInfo.getFileName().startsWith(s) && !fileInfo.getFileName().equalsIgnoreCase(s) && TextUtils.isDigitsOnly(fileInfo.getFileName().substring(s.length()))) {
                        // With prefix "log", names "log1" and "log12" are added under their full
                        // path, while "log", "LOG" and "logA" are not; the startsWith test is
                        // case-sensitive.
                        widths.put(fileInfo.getPath(), fileInfo);
                    }
                    return false;
                }
            }
        } catch (JSONException e) {
            // JSON errors leave as the unchanged JSONException, thrown without a checked
            // declaration.
            throw rethrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        // The cast to T is erased, so the original object is thrown; the RuntimeException return
        // type only lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
