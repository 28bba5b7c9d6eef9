/*
 * Collects FileInfo items into a shared list, either from callers of addEntry or by decoding a
 * response record in parseRecord according to its status. The items field must be assigned before
 * any method that touches it is called.
 */
package libs;

import exceptions.MiInterruptedException;

import java.util.ArrayList;

public final class ResultCollector implements EntryCollector, FileTreeListener {
    public ArrayList items;

    @Override
    public final void addEntry(final FileInfo item) {
        // Cancellation is checked before each add, so a cancelled dialog stops collection with an
        // exception instead of adding the item.
        if (DialogHolder.isCancelled()) {
            throw new MiInterruptedException();
        }

        items.add(item);
    }

    @Override
    public final void handleEntry(final FileInfo item) {
    }

    @Override
    public final ArrayList getItems() {
        return items;
    }

    public final void parseRecord(final MessageFields smbComTreeConnectAndXResponse,
            final OutputBuffer data) {
        ArrayList items = this.items;

        long ntt = smbComTreeConnectAndXResponse.status;
        // Only these two status values produce an item. For any other status nothing is added and
        // data is left unread.
        if (ntt == 3221225507L) {
            FileRenameInformation fileRenameInformation = new FileRenameInformation();
            data.consume();
            items.add(fileRenameInformation);
        } else if (ntt == 2147483693L) {
            FileNotifyInformation fileNotifyInformation = new FileNotifyInformation();

            final int length = data.readLength();
            // size marks the end of this record, so the position can be moved past it once the
            // variable-length strings have been read.
            final int size = data.position + length;

            data.skip(4);
            data.skip(4);
            data.skip(2);

            EndianReader reader = data.byteOrder;

            fileNotifyInformation.action = reader.readInt(data);

            int string1Off = reader.readInt(data);
            int string1Len = reader.readInt(data);

            int string2Off = reader.readInt(data);
            int string2Len = reader.readInt(data);

            fileNotifyInformation.isFile = reader.readLong(data) == 0L;

            // String offsets are relative to the position just after the fixed fields. Lengths are
            // in bytes, so a string1Len of 10 reads 5 UTF-16 characters.
            int here = data.position;
            if (string1Len > 0) {
                data.position = here + string1Off;
                java.lang.String s = data.readString(string1Len / 2, Charsets3.UTF16);
                fileNotifyInformation.name = s;
            } else {
                fileNotifyInformation.name = null;
            }

            data.position = here;
            if (string2Len > 0) {
                data.position = here + string2Off;
                data.readString(string2Len / 2, Charsets3.UTF16);
            }

            // Jumping to size leaves data at the start of whatever follows this record, whatever
            // the strings consumed.
            data.position = size;
            items.add(fileNotifyInformation);
        }
    }
}
