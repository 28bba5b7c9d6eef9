package libs;

import com.fenbemex.libs.archive.IOutItemBase;

/**
 * Adds no members to IOutItemBase and only gives the type another name.
 */
public interface OutItemSink extends IOutItemBase {
}
