package libs;

import com.fenbemex.libs.archive.IOutItemBase;

/**
 * Adds nothing to IOutItemBase.
 */
public interface ArchiveItem extends IOutItemBase {
    
}
