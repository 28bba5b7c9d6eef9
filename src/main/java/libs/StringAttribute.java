/*
 * Holds one optional string and reads or writes it through a DataStream, with the string itself
 * carried in the stream's deferred part.
 */
package libs;

public final class StringAttribute extends ArchiveWalker {

    public java.lang.String text;
    public final byte kind;

    public StringAttribute(byte kind) {
        this.kind = kind;
    }

    @Override
    public final void readFields(DataStream xmlSerializer) throws ReadOnlyFsException {
        // Kind 0 and every other kind take the same path; when the flag read is zero, text keeps
        // whatever value it already had.
        switch (kind) {
            case 0 -> {
                xmlSerializer.begin(4);
                if (xmlSerializer.readFlag() != 0)
                    text = xmlSerializer.deferred.readString();
            }
            default -> {
                xmlSerializer.begin(4);
                if (xmlSerializer.readFlag() != 0)
                    text = xmlSerializer.deferred.readString();
            }
        }
    }

    @Override
    public final void writeFields(DataStream xmlSerializer) {
        switch (kind) {
            case 0 -> {
                xmlSerializer.begin(4);
                xmlSerializer.writePointer(text);
                java.lang.String str = text;
                // The string goes to the deferred stream only when text is non-null, matching
                // readFields, which reads one only after a nonzero flag.
                if (str != null) {
                    xmlSerializer.deferred.writeString(str);
                }
            }
            default -> {
                xmlSerializer.begin(4);
                xmlSerializer.writePointer(text);
                java.lang.String str = text;
                if (str != null) {
                    xmlSerializer.deferred.writeString(str);
                }
            }
        }
    }
}
