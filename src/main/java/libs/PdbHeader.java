/*
 * Plain mutable holder for database header fields and the list of records, with a debug string of
 * the scalar fields.
 */
package libs;

import java.util.ArrayList;

public final class PdbHeader {
    public java.lang.String name;
    public int attributes;
    public int version;
    public long creationDate;
    public long modificationDate;
    public long lastBackupDate;
    public long modificationNumber;
    public long appInfoID;
    public long sortInfoID;
    public long type;
    public long creator;
    public long uniqueIDSeed;
    public long nextRecordListID;
    /**
     * Nothing in this class keeps this count in step with the size of records.
     */
    public int numRecords;
    /**
     * A raw list, so the element type is not fixed here.
     */
    public ArrayList records;

    @Override
    public final java.lang.String toString() {
        // Each label is appended directly after the previous value with no separator. For example,
        // name "x" and attributes 3 give "name:xattributes:3". The records list is not printed;
        // only numRecords is.
        StringBuilder builder = new StringBuilder("name:");
        builder.append(this.name);
        builder.append("attributes:");
        builder.append(this.attributes);
        builder.append("version:");
        builder.append(this.version);
        builder.append("creationDate:");
        builder.append(this.creationDate);
        builder.append("modificationDate:");
        builder.append(this.modificationDate);
        builder.append("lastBackupDate:");
        builder.append(this.lastBackupDate);
        builder.append("modificationNumber:");
        builder.append(this.modificationNumber);
        builder.append("appInfoID:");
        builder.append(this.appInfoID);
        builder.append("sortInfoID:");
        builder.append(this.sortInfoID);
        builder.append("type:");
        builder.append(this.type);
        builder.append("creator:");
        builder.append(this.creator);
        builder.append("uniqueIDSeed:");
        builder.append(this.uniqueIDSeed);
        builder.append("nextRecordListID:");
        builder.append(this.nextRecordListID);
        builder.append("numRecords:");
        builder.append(this.numRecords);
        return builder.toString();
    }
}
