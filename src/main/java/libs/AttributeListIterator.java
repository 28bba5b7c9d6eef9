/*
 * Resolves each entry of a record's attribute list to the attribute element it names. nextRecord
 * reads the entry's 48-bit record reference at offset 16 and its attribute id at offset 24. It
 * then opens the referenced record with an ElementReader and returns the first element whose int
 * at offset 14 equals that id. It returns null when the entries run out, and also when the
 * referenced record holds no element with that id.
 */
package libs;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

/**
 * An iterator over attribute list entries, resolving them to record entries.
 */
public final class AttributeListIterator extends ByteCodec2 {

  public final FileRecord volume;

  public Iterator<AttributeEntry> entries;

  /**
   * Holds keys of the form "hexref id=N" for entries already handled, kept for the iterator's
   * whole life, so a repeated pair throws.
   */
  private final HashSet<String> seenIds = new HashSet<String>();

  public AttributeListIterator(FileRecord volume) {
    this.volume = volume;
    try {
      // If the list cannot be read, iteration is empty and the first nextRecord returns null.
      entries = volume.attributes.iterator();
    } catch (IOException e) {
      entries = Collections.emptyIterator();
    }
  }

  @Override
  public final BaseNode nextRecord() {

    if (entries.hasNext()) {
      AttributeEntry e = entries.next();

      int id = e.readIntLE(24);

      // Attribute IDs are unique only within one record, so the reference is part of the key.
      String key = Long.toHexString(e.readLong48(16)) + " id=" + id;
      if (seenIds.contains(key)) {
        throw new IllegalStateException(
          "Hit the same attribute ID more than once, aborting. ref = 0x" + Long.toHexString(e.readLong48(16)) + " id="
          + id);
      }
      seenIds.add(key);

      try {
        FileRecord targetVolume;
        // A reference to the volume's own root reuses this volume instead of looking the record up
        // through the MFT.
        if ((e.readLong48(16)) == volume.fileRootRef) {
          targetVolume = volume;
        } else {
          targetVolume = volume.mft.getMft()
              .getRecord(e.readLong48(16));
        }

        int attrId = e.readIntLE(24);

        ElementReader reader = new ElementReader(targetVolume);

        BaseNode record;
        while ((record = reader.nextRecord()) != null) {
          if (record.getInt(14) == attrId) {
            return record;
          }
        }
      } catch (java.io.UncheckedIOException ioe) {
        throw new IllegalStateException(
            "Error getting MFT or FileRecord for attribute in list, ref = 0x"
            + Long.toHexString(e.readLong48(16)), ioe);
      }
    }
    return null;
  }
}
