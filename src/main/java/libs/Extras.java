/*
 * Holds ASN.1 extension entries keyed by object id, built from an encoded sequence by from and
 * encoded back by getStyle. table gives lookup by id, while keys keeps the input order that
 * getStyle follows when writing the entries out.
 */
package libs;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class Extras extends Token {

    public Hashtable table;

    public Vector keys;

    /**
     * Returns the argument itself when it is already an Extras and null for null input; otherwise
     * each element becomes an ExtraEntry, either as it is or decoded from its own sequence.
     */
    public static Extras from(Asn1Convertible init) {
        if (init instanceof Extras) {
            return (Extras) init;
        } else if (init != null) {
            Layout layout = Layout.of(init);
            Extras extras = new Extras();
            extras.table = new Hashtable<>();
            extras.keys = new Vector<>();
            Enumeration enumeration = layout.getObjects();
            while (enumeration.hasMoreElements()) {
                java.lang.Object element = enumeration.nextElement();
                Asn1ObjectId user = ExtraEntry.subjectDirectoryAttributes;
                ExtraEntry entry;
                if (element instanceof ExtraEntry) {
                    entry = (ExtraEntry) element;
                } else if (element != null) {
                    Layout entryLayout = Layout.of(element);
                    entry = new ExtraEntry();
                    // A two-item sequence carries no critical flag, so critical is false; three
                    // items carry id, flag and value in that order.
                    if (entryLayout.size() == 2) {
                        // no flag present: id and value only
                        entry.extnId = Asn1ObjectId.of(entryLayout.getObjectAt(0));
                        entry.critical = false;
                        entry.value = Page.of(entryLayout.getObjectAt(1));
                    } else {
                        // Any other size raises through ArgumentErrors with the size in the
                        // message, and returns null.
                        if (entryLayout.size() != 3) {
                            ArgumentErrors.raise(entryLayout.size(), "Bad sequence size: ");
                            return null;
                        }
                        entry.extnId = Asn1ObjectId.of(entryLayout.getObjectAt(0));
                        entry.critical = Dao.of(entryLayout.getObjectAt(1)).isTrue();
                        entry.value = Page.of(entryLayout.getObjectAt(2));
                    }
                } else {
                    entry = null;
                }
                // A repeated id replaces the earlier entry in table but is appended to keys again.
                extras.table.put(entry.extnId, entry);
                extras.keys.addElement(entry.extnId);
            }
            return extras;
        } else {
            return null;
        }
    }

    @Override
    public final Style getStyle() {
        // Entries are added in key order and wrapped as a sequence.
        TaggedHolder holder = new TaggedHolder((byte) 1);
        Enumeration enumeration = keys.elements();
        while (enumeration.hasMoreElements()) {
            Asn1ObjectId user = (Asn1ObjectId) enumeration.nextElement();
            holder.add((ExtraEntry) table.get(user));
        }
        return new SequenceStyle(holder);
    }

    /**
     * Returns null when no entry has this id.
     */
    public final ExtraEntry getEntry(Asn1ObjectId user) {
        return (ExtraEntry) table.get(user);
    }
}
