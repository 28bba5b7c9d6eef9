/*
 * Reads and writes a counted structure at 4-byte alignment, with the payload it points to held in
 * a separate deferred stream. Type 0 holds an array of StringAttribute elements, and any other
 * type holds a nested type-0 structure. Each form writes its count and a referent int. The payload
 * is read only when that int is non-zero, and written only when data is non-null.
 */
package libs;

public final class ConformantStructure extends ArchiveWalker {
    /**
     * 0 selects the element-array form, and any other value selects the nested form.
     */
    public final byte type;
    public int conformanceCount;
    /**
     * Holds a StringAttribute[] for type 0 and a nested ConformantStructure otherwise. If already
     * set, it is reused on later reads.
     */
    public Object data;

    public ConformantStructure(byte paramByte) {
        this.type = paramByte;
    }

    @Override
    public final void readFields(DataStream paramDataStream) throws ReadOnlyFsException {
        switch (this.type) {
            case 0:
                paramDataStream.align(4);
                this.conformanceCount = paramDataStream.readInt();
                // A zero referent means there is no payload, and data is left as it was.
                if (paramDataStream.readInt() == 0) {
                    return;
                }
                DataStream dataStream = paramDataStream.deferred;
                // The deferred count is followed by 4 bytes per element. dataStream skips past
                // that block, while a stream derived at the saved index reads the elements from
                // the block's start.
                int i = dataStream.readInt();
                int dataStreamIndex = dataStream.index;
                dataStream.advance(i * 4);
                StringAttribute[] xArr = (StringAttribute[]) this.data;
                if (xArr == null) {
                    // The count is bounded to 0..65535 only when a new array is allocated; an
                    // existing array is reused as is.
                    if (i < 0 || i > 65535) {
                        throw new ReadOnlyFsException("invalid array conformance");
                    }
                    xArr = new StringAttribute[i];
                    this.data = xArr;
                }
                DataStream dataStream2 = dataStream.derive(dataStreamIndex);
                for (int j = 0; j < i; j++) {
                    if (xArr[j] == null) {
                        xArr[j] = new StringAttribute((byte) 0);
                    }
                    xArr[j].readFields(dataStream2);
                }
                return;
            default:
                paramDataStream.align(4);
                this.conformanceCount = paramDataStream.readInt();
                // The second count int is read and discarded. writeFields writes conformanceCount
                // in both places.
                paramDataStream.readInt();
                if (paramDataStream.readInt() == 0) {
                    return;
                }
                ArchiveWalker walker = (ArchiveWalker) this.data;
                if (walker == null) {
                    walker = new ConformantStructure((byte) 0);
                    this.data = walker;
                }
                walker.readFields((DataStream) paramDataStream.deferred);
                return;
        }
    }

    @Override
    public final void writeFields(DataStream paramDataStream) {
        switch (this.type) {
            case 0:
                paramDataStream.align(4);
                paramDataStream.writeInt(this.conformanceCount);
                // Writes the referent int that readFields checks; a null array ends the write
                // there.
                paramDataStream.writeReferent((StringAttribute[]) this.data);
                if (this.data == null) {
                    return;
                }
                DataStream dataStream = paramDataStream.deferred;
                dataStream.writeInt(this.conformanceCount);
                int dataStreamIndex = dataStream.index;
                // Reserves the same 4 bytes per element that readFields skips, then writes the
                // elements from the start of the block. data must hold at least conformanceCount
                // entries.
                dataStream.advance(this.conformanceCount * 4);
                DataStream dataStream2 = dataStream.derive(dataStreamIndex);
                for (int i = 0; i < this.conformanceCount; i++) {
                    ((StringAttribute[]) this.data)[i].writeFields(dataStream2);
                }
                return;
            default:
                paramDataStream.align(4);
                paramDataStream.writeInt(this.conformanceCount);
                paramDataStream.writeInt(this.conformanceCount);
                // The nested structure is written to the deferred stream only when data is
                // non-null, matching the read side.
                paramDataStream.writeReferent((ArchiveWalker) this.data);
                if (this.data == null) {
                    return;
                }
                ((ArchiveWalker) this.data).writeFields((DataStream) paramDataStream.deferred);
                return;
        }
    }
}
