/*
 * An SMB2 message whose body layout depends on the kind byte. parseBody reads or skips fields for
 * kinds 0 to 3 and uses a default layout for any other kind. encodeBody writes short bodies for
 * kinds 1 and 4 and hands every other kind to the parent. The five-argument constructor always
 * sets kind 4. For kind 0, parseBody walks a chain of named UTF-16 entries inside the data region.
 */
package libs;

import java.nio.charset.Charset;
import java.util.ArrayList;

public final class NegotiateContext extends EncodedMessage {
    public final byte kind;

    public NegotiateContext(int commandId, FileIdentifier fileId, Smb2Command commandType, long first, long second) {
        super(commandId, fileId, commandType, first, second);
        this.kind = 4;
    }

    public NegotiateContext(byte kind) {
        super();
        this.kind = kind;
    }

    @Override
    public final void parseBody(OutputBuffer f) {
        switch (this.kind) {
            case 0:
                {
                    f.skip(2);
                    EndianReader reader = f.endian;
                    // The data offset is relative to the request's bodyStart, and the data length
                    // is its size in bytes.
                    int dataOffset = reader.readUInt16(f);
                    int dataLength = f.readInt();
                    // Entries are read only when both values are positive; either way, parsing
                    // finishes at the end of the data.
                    if (dataOffset > 0 && dataLength > 0) {
                        ArrayList list = new ArrayList<>();
                        f.position = ((MessageFields) this.request).bodyStart + dataOffset;
                        int dataEnd = f.position + dataLength;
                        // entries are chained by their relative offset to the next one; zero ends the chain
                        while (true) {
                            int entryStart = f.position;
                            VariantRecord entry = new VariantRecord((byte) 6);
                            entry.offset = f.readInt();
                            entry.type = (EntryType) EnumLookup.byValue(reader.readUInt32(f), EntryType.class, null);
                            long nameLength = reader.readUInt32(f);
                            Charset charset = TextCharsets.UTF16;
                            // The name length is in bytes, and halving it gives the UTF-16
                            // character count, so 12 bytes read 6 characters.
                            entry.text = f.readString((int) nameLength / 2, charset);
                            list.add(entry);
                            int next = entry.offset;
                            // Stops on a zero or negative link, or on one that would reach
                            // dataEnd: an entry at 100 with dataEnd 140 stops when next is 40 or
                            // more.
                            if (next <= 0 || next >= dataEnd - entryStart) {
                                break;
                            }
                            f.position = entryStart + next;
                        }
                    }
                    // Sets the position to the end of the data whether the chain ended early or
                    // was never read.
                    f.position = ((MessageFields) this.request).bodyStart + dataOffset + dataLength;
                    return;
                }
            case 1:
                f.skip(4);
                return;
            case 2:
                f.skip(4);
                return;
            case 3:
                f.skip(2);
                return;
            default:
                // Any other kind reads the structure size and then skips two bytes.
                f.readStructureSize();
                f.skip(2);
                return;
        }
    }

    @Override
    public void encodeBody(OutputBuffer f) {
        // Kinds 1 and 4 write the command as a 16-bit value followed by two zero bytes.
        byte command = this.command;
        switch (this.kind) {
            case 1:
                f.putUInt16(command);
                f.putUInt16(0);
                return;
            case 4:
                f.putUInt16(command);
                f.putZeros(2);
                return;
            default:
                super.encodeBody(f);
        }
    }
}
