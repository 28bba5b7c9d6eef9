/*
 * A filter that matches file names against a regex and collects the matches into a shared set.
 * isGvType always returns false, so the caller keeps the collected files and the filter never
 * accepts an entry itself.
 */
package libs;

import java.util.LinkedHashSet;
import java.util.regex.Pattern;

public final class PatternFileFilter extends ItemType {
    public final Pattern pattern;
    public final long maxAge;
    public final LinkedHashSet matchedFiles;

    public PatternFileFilter(Pattern pattern, long maxAge, LinkedHashSet matchedFiles) {
        this.pattern = pattern;
        this.maxAge = maxAge;
        this.matchedFiles = matchedFiles;
    }

    // Collects matching entries into matchedFiles; never accepts the entry itself.
    @Override
    public final boolean isGvType(FileInfo info) {
        if (pattern.matcher(info.getFileName()).matches()) {
            // Directories are never rejected by size. Setting maxAge to 0 or less turns the size
            // limit off. For example, with maxAge 1000 a file of size 2000 is not collected.
            if (!info.directory && this.maxAge > 0 && info.size > this.maxAge) {
                return false;
            }
            this.matchedFiles.add(info);
        }
        return false;
    }
}
