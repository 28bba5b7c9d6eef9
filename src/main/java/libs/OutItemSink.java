/*
 * Marker interface that extends sevenzipjbinding's IOutItemBase without adding members.
 */
package libs;

import net.sf.sevenzipjbinding.IOutItemBase;

public interface OutItemSink extends IOutItemBase {
}
