/*
 * Decodes one kind of file information record from a buffer, the kind fixed by the type byte given
 * at construction. getInfoClass maps that type to a class code and decode reads that type's field
 * layout, so both switches must agree: type 0 gives class 6 and reads one long. Each case reads
 * fields in order from os, advancing its position, with the buffer's endian reader for unsigned
 * fields and UTF-16LE for names; fields that are not kept are still read to move past them. Types
 * outside 0 to 13 get class 22 and are read as a chain of linked entries.
 */
package libs;

import java.nio.charset.Charset;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;

public final class TagParser implements InfoCodec {
    /**
     * Being a byte, type can be negative; negative values fall to the defaults in both switches.
     */
    public final byte type;

    public TagParser(byte type) {
        this.type = type;
    }

    @Override
    public final int getInfoClass() {
        switch (this.type) {
            case 0: {
                return 6;
            }
            case 1: {
                return 14;
            }
            case 2: {
                return 5;
            }
            case 3: {
                return 3;
            }
            case 4: {
                return 1;
            }
            case 5: {
                return 2;
            }
            case 6: {
                return 37;
            }
            case 7: {
                return 60;
            }
            case 8: {
                return 38;
            }
            case 9: {
                return 8;
            }
            case 10: {
                return 12;
            }
            case 11: {
                return 17;
            }
            case 12: {
                return 18;
            }
            case 13: {
                return 7;
            }
        }
        return 22;
    }

    @Override
    public final FileInformation decode(OutputBuffer os) throws ValidationException2 {
        switch (this.type) {
            case 0: {
                os.readLong();
                return new InternalInfo();
            }
            case 1: {
                os.readLong();
                return new PositionInfo();
            }
            case 2: {
                // Type 2 returns whatever FileInfoCodecs.readFileInfo reads; type 12 embeds the
                // same record.
                return FileInfoCodecs.readFileInfo(os);
            }
            case 3: {
                Endian oa = os.endian;
                // The first unsigned 32-bit field is kept and passed to the result; the second is
                // read and dropped.
                long localHeaderOffset = oa.readUInt32(os);
                oa.readUInt32(os);
                // Four file times are read only to move the position past them.
                ErrorPolicy.readFileTime(os);
                ErrorPolicy.readFileTime(os);
                ErrorPolicy.readFileTime(os);
                ErrorPolicy.readFileTime(os);
                os.readInt64();
                os.readInt64();
                os.readInt();
                // The name length is in bytes and is halved to count UTF-16 characters: 20 bytes
                // gives 10, and an odd 21 also gives 10.
                long nameLength = oa.readUInt32(os);
                os.readInt();
                // A length byte, one skipped byte and a fixed 24-byte field come before the name;
                // the String built from them is discarded, but a length byte above 24 or negative
                // still makes the String constructor throw IndexOutOfBoundsException.
                byte headerSizeValue = os.readByte();
                os.readByte();
                byte[] array1 = new byte[24];
                os.readBytes(24, array1);
                Charset charset;
                // charset is assigned inside this expression and reused for the name on the next
                // line.
                new java.lang.String(array1, 0, headerSizeValue, charset = Charsets3.UTF_16LE);
                java.lang.String str = os.readString((int) nameLength / 2, charset);
                return new BothDirectoryInfo(localHeaderOffset, str);
            }
            // Types 3, 4, 5, 7 and 8 share their opening fields and differ only in what follows
            // the name length, so decoding with the wrong type reads the name from the wrong
            // place.
            case 4: {
                Endian oa = os.endian;
                long localHeaderOffset = oa.readUInt32(os);
                oa.readUInt32(os);
                ErrorPolicy.readFileTime(os);
                ErrorPolicy.readFileTime(os);
                ErrorPolicy.readFileTime(os);
                ErrorPolicy.readFileTime(os);
                os.readInt64();
                os.readInt64();
                os.readInt();
                long nameLength = oa.readUInt32(os);
                Charset charset = Charsets3.UTF_16LE;
                java.lang.String str = os.readString((int) nameLength / 2, charset);
                return new NamedLongValue(localHeaderOffset, str);
            }
            case 5: {
                Endian oa = os.endian;
                long localHeaderOffset = oa.readUInt32(os);
                oa.readUInt32(os);
                ErrorPolicy.readFileTime(os);
                ErrorPolicy.readFileTime(os);
                ErrorPolicy.readFileTime(os);
                ErrorPolicy.readFileTime(os);
                os.readInt64();
                os.readInt64();
                os.readInt();
                long nameLength = oa.readUInt32(os);
                os.readInt();
                Charset charset = Charsets3.UTF_16LE;
                java.lang.String entryName = os.readString((int) nameLength / 2, charset);
                return new FullDirectoryInfo(localHeaderOffset, entryName);
            }
            case 6: {
                Endian oa = os.endian;
                long localHeaderOffset = oa.readUInt32(os);
                oa.readUInt32(os);
                ErrorPolicy.readFileTime(os);
                ErrorPolicy.readFileTime(os);
                ErrorPolicy.readFileTime(os);
                ErrorPolicy.readFileTime(os);
                // Type 6 reads the two 64-bit sizes through the endian reader and keeps the next
                // 32-bit field as uncompressedSize.
                oa.readUInt64(os);
                oa.readUInt64(os);
                long uncompressedSize = oa.readUInt32(os);
                long nameLength = oa.readUInt32(os);
                oa.readUInt32(os);
                byte headerSizeValue = os.readByte();
                os.readByte();
                byte[] array3 = new byte[24];
                os.readBytes(24, array3);
                Charset charset;
                new java.lang.String(array3, 0, headerSizeValue, charset = Charsets3.UTF_16LE);
                // A short and an endian long sit between the 24-byte field and the name.
                os.readShort();
                oa.readLong(os);
                java.lang.String s = os.readString((int) nameLength / 2, charset);
                // Here the name comes first among the constructor arguments.
                return new IdBothDirectoryInfo(s, localHeaderOffset, uncompressedSize);
            }
            case 7: {
                Endian oa = os.endian;
                long localHeaderOffset = oa.readUInt32(os);
                oa.readUInt32(os);
                ErrorPolicy.readFileTime(os);
                ErrorPolicy.readFileTime(os);
                ErrorPolicy.readFileTime(os);
                ErrorPolicy.readFileTime(os);
                os.readInt64();
                os.readInt64();
                os.readInt();
                long nameLength = oa.readUInt32(os);
                os.readInt();
                os.readInt();
                os.readLong();
                os.readLong();
                Charset charset = Charsets3.UTF_16LE;
                java.lang.String s = os.readString((int) nameLength / 2, charset);
                return new IdExtdDirectoryInfo(localHeaderOffset, s);
            }
            case 8: {
                Endian oa = os.endian;
                long localHeaderOffset = oa.readUInt32(os);
                oa.readUInt32(os);
                ErrorPolicy.readFileTime(os);
                ErrorPolicy.readFileTime(os);
                ErrorPolicy.readFileTime(os);
                ErrorPolicy.readFileTime(os);
                os.readInt64();
                os.readInt64();
                os.readInt();
                long nameLength = oa.readUInt32(os);
                os.readInt();
                // Four bytes are skipped between the extra int and the long.
                os.skip(4);
                os.readLong();
                Charset charset = Charsets3.UTF_16LE;
                java.lang.String s = os.readString((int) nameLength / 2, charset);
                return new LongNamedValue(localHeaderOffset, s);
            }
            case 9: {
                // Type 9 consumes one unsigned 32-bit value and builds its AccessInfo without
                // arguments.
                os.endian.readUInt32(os);
                return new AccessInfo();
            }
            case 10: {
                Endian oa = os.endian;
                long localHeaderOffset = oa.readUInt32(os);
                oa.readUInt32(os);
                // Type 10 has no times or sizes: the name length is the third 32-bit field.
                long nameLength = oa.readUInt32(os);
                Charset charset = Charsets3.UTF_16LE;
                java.lang.String s = os.readString((int) nameLength / 2, charset);
                return new NamedLongEntry(localHeaderOffset, s);
            }
            case 11: {
                os.readInt();
                return new ModeInfo();
            }
            case 12: {
                // Type 12 keeps its four file times and the following 32-bit field together in a
                // FileTimes.
                FileTime flavor = ErrorPolicy.readFileTime(os);
                FileTime hwtype = ErrorPolicy.readFileTime(os);
                FileTime flavor_md = ErrorPolicy.readFileTime(os);
                FileTime hwtype_md = ErrorPolicy.readFileTime(os);
                Endian reader = os.endian;
                long extraFieldLength = reader.readUInt32(os);
                os.skip(4);
                FileTimes algorithm = new FileTimes(flavor, hwtype, flavor_md, hwtype_md, extraFieldLength);
                // The embedded record starts after the four bytes skipped just above.
                Checkpoint standardInfo = FileInfoCodecs.readFileInfo(os);
                os.readLong();
                os.readInt();
                reader.readUInt32(os);
                os.readLong();
                reader.readUInt32(os);
                os.readInt();
                long nameLength = reader.readUInt32(os);
                Charset charset = Charsets3.UTF_16LE;
                // The name is read and dropped, only to finish consuming the entry.
                os.readString((int) nameLength / 2, charset);
                KeyMaterial key = new KeyMaterial();
                key.algorithm = algorithm;
                key.parameters = standardInfo;
                return key;
            }
            case 13: {
                os.readInt();
                return new EaInfo();
            }
        }
        // entries are chained: each one holds the offset of the next, 0 ends the list
        ArrayList<Asn1Tag> nextSkipHandlers = new ArrayList<>();
        // skipOffset adds each entry's first field to the previous entry's start: fields 40, 56
        // and 0 give entries at 0, 40 and 96, and the loop stops after the third.
        long skipOffset = 0L;
        long length = 0L;
        do {
            skipOffset += length;
            // os.position is an int, so an offset above Integer.MAX_VALUE is rejected before the
            // cast.
            if (skipOffset > Integer.MAX_VALUE) {
                throw new DecodeException("Invalid entry offset: " + skipOffset);
            }
            // The position is set from the buffer start, not advanced from the last read.
            os.position = (int) skipOffset;
            Endian oa2 = os.endian;
            length = oa2.readUInt32(os);
            long groupIdLength = oa2.readUInt32(os);
            // Checked before the int cast so a huge length cannot wrap negative.
            if (groupIdLength > Integer.MAX_VALUE) {
                throw new DecodeException("Invalid name length: " + groupIdLength);
            }
            os.readLong();
            os.readLong();
            Charset charset = Charsets3.UTF_16LE;
            os.readString((int) groupIdLength / 2, charset);
            nextSkipHandlers.add(new Asn1Tag((byte) 10));
        } while (length != 0L);
        // Entry contents are only read past; the returned FileStreamInfo is built without
        // arguments.
        return new FileStreamInfo();
    }
}
