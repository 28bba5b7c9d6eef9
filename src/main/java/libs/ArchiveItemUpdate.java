/*
 * Adds setters for an archive item's attributes, anti flag, directory flag and modification time
 * when writing an archive.
 */
package libs;

import net.sf.sevenzipjbinding.IOutItemBase;

import java.util.Date;

public interface ArchiveItemUpdate extends IOutItemBase {
    void setPropertyAttributes(Integer num);

    void setPropertyIsAnti(Boolean bool);

    void setPropertyIsDir(Boolean bool);

    void setPropertyLastModificationTime(Date date);
}
