package libs;

/**
 * One share as a server lists it (level 1 share info): its name, type and comment. The fixed
 * part holds two string referents around the type; the strings follow in the deferred stream.
 */
public final class EntryRecord extends ArchiveWalker {

    public java.lang.String name;
    public int type;
    public java.lang.String comment;

    @Override
    public final void readFields(DataStream in) throws ReadOnlyFsException {
        in.align(4);
        int namePointer = in.readInt();
        type = in.readInt();
        int commentPointer = in.readInt();
        if (namePointer != 0) {
            name = in.deferred.readString();
        }
        if (commentPointer != 0) {
            comment = in.deferred.readString();
        }
    }

    @Override
    public final void writeFields(DataStream out) {
        out.align(4);
        out.writeReferent(name);
        out.writeInt(type);
        out.writeReferent(comment);
        if (name != null) {
            out.deferred.writeString(name);
        }
        if (comment != null) {
            out.deferred.writeString(comment);
        }
    }
}
