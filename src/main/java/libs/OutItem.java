/*
 * A marker type over the 7-Zip-JBinding IOutItemBase; it adds no methods.
 */
package libs;

import net.sf.sevenzipjbinding.IOutItemBase;

public interface OutItem extends IOutItemBase {
}
