/*
 * Adds no methods of its own and only gives 7-Zip-JBinding's IOutItemBase a type in this package.
 */
package libs;

import net.sf.sevenzipjbinding.IOutItemBase;

public interface ArchiveItem extends IOutItemBase {
    
}
