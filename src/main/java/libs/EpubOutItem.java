package libs;

import com.fenbemex.libs.archive.IOutItemBase;

/**
 * Declares no members of its own. All behaviour comes from IOutItemBase.
 */
public interface EpubOutItem extends IOutItemBase {
}
