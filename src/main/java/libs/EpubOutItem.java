/*
 * Marker interface that adds nothing to the 7-Zip-JBinding output item base type.
 */
package libs;

import net.sf.sevenzipjbinding.IOutItemBase;

public interface EpubOutItem extends IOutItemBase {
}
