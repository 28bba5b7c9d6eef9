package libs;

/** Operations on arrays of int words and on the style values the document matchers compare. */
public final class IntArrayOps {

    private IntArrayOps() {
    }

    /**
     * Writes x + 1 into z, word by word from the lowest, over len words; returns the carry out of
     * the top word (1 only when every word of x was all ones).
     */
    public static int increment(int len, int[] x, int[] z) {
        for (int i = 0; i < len; ++i) {
            int c = x[i] + 1;
            z[i] = c;
            if (c != 0) {
                while (++i < len) {
                    z[i] = x[i];
                }
                return 0;
            }
        }
        return 1;
    }

    /**
     * Whether an element's style (a value of {@link StyleLabel}, possibly empty) matches a
     * matcher's style id and style name test: an empty id or name test matches any style, a given
     * one needs a style with that id, or a name the test ({@link Predicate2}) accepts.
     */
    public static boolean matchesStyle(DocxValue styleId, DocxValue styleName, DocxValue style) {
        if (styleId.isPresent()
                && !(style.isPresent() && styleId.get().equals(((StyleLabel) style.get()).styleId))) {
            return false;
        }
        if (styleName.isPresent()) {
            if (!style.isPresent()) {
                return false;
            }
            DocxValue name = ((StyleLabel) style.get()).name;
            return name.isPresent() && ((Predicate2) styleName.get()).accepts(name.get());
        }
        return true;
    }

    /**
     * Same as {@link #walk(ByteSource, boolean, BaseOperatorHandler, int)} for TIFF data read
     * from a stream: the stream is read whole first.
     */
    public static void walk(RandomAccessReader reader, boolean bigTiff, BaseOperatorHandler handler, int tiffOffset)
            throws java.io.IOException, TiffFormatException {
        walk(new OffsetByteArray(0, reader.readBytes(0, (int) reader.length())), bigTiff, handler, tiffOffset);
    }

    /**
     * Walks the TIFF data that starts at tiffOffset of data: the byte order mark ("MM" or "II"),
     * the marker (42; 43 for BigTIFF, whose offsets and counts are 64-bit; the raw markers of
     * Olympus and Panasonic files), then IFD0 and every IFD it links to. Each IFD's directory is
     * entered through the handler; each tag is offered to the handler's
     * {@link BaseOperatorHandler#processOperator} first and stored by value type otherwise.
     * Faults inside an IFD are recorded on its directory and the walk goes on.
     *
     * @param bigTiff whether the offsets and counts are 64-bit; a BigTIFF marker sets it too
     * @throws TiffFormatException when the header is no TIFF header
     */
    public static void walk(ByteSource data, boolean bigTiff, BaseOperatorHandler handler, int tiffOffset)
            throws java.io.IOException, TiffFormatException {
        int first = data.byteAt(tiffOffset) & 0xff;
        int second = data.byteAt(tiffOffset + 1) & 0xff;
        if (first == 'M' && second == 'M') {
            data.littleEndian = false;
        } else if (first == 'I' && second == 'I') {
            data.littleEndian = true;
        } else {
            throw new TiffFormatException("Unclear distinction between Motorola/Intel byte ordering: "
                    + (first << 8 | second), null);
        }
        int marker = tiffShort(data, tiffOffset + 2);
        long firstIfd;
        if (marker == 43) {
            bigTiff = true;
            firstIfd = tiffLong(data, tiffOffset + 8);
        } else if (marker == 42 || marker == 0x4f52 || marker == 0x5352 || marker == 0x55) {
            firstIfd = bigTiff ? tiffLong(data, tiffOffset + 8) : data.readInt(tiffOffset + 4) & 0xffffffffL;
        } else {
            throw new TiffFormatException("Unexpected TIFF marker: 0x" + Integer.toHexString(marker), null);
        }
        handler.pushDirectory(new ImageIfd());
        long start = tiffOffset + firstIfd;
        // An IFD offset past the data points at no IFD; IFD0 is then taken right after the header.
        if (start >= data.length() - 1) {
            start = tiffOffset + (bigTiff ? 16 : 8);
        }
        walkIfd(data, bigTiff, handler, new java.util.HashSet(), (int) start, tiffOffset);
    }

    /** Reads one IFD at ifdOffset and the IFDs it points to, into the directories the handler enters. */
    private static void walkIfd(ByteSource data, boolean bigTiff, BaseOperatorHandler handler,
            java.util.HashSet processedOffsets, int ifdOffset, int tiffOffset) throws java.io.IOException {
        try {
            // An IFD read before would loop forever.
            if (!processedOffsets.add(ifdOffset)) {
                return;
            }
            long length = data.length();
            if (ifdOffset < 0 || ifdOffset >= length) {
                handler.error("Ignored IFD marked to start outside data segment");
                return;
            }
            int countSize = bigTiff ? 8 : 2;
            int entrySize = bigTiff ? 20 : 12;
            int slotSize = bigTiff ? 8 : 4;
            long count = bigTiff ? tiffLong(data, ifdOffset) : tiffShort(data, ifdOffset);
            long end = ifdOffset + countSize + count * entrySize;
            if (end > length) {
                handler.error("Illegally sized IFD");
                return;
            }
            for (int i = 0; i < count; i++) {
                int entry = ifdOffset + countSize + i * entrySize;
                int tag = tiffShort(data, entry);
                int format = tiffShort(data, entry + 2);
                long components = bigTiff ? tiffLong(data, entry + 4) : data.readInt(entry + 4) & 0xffffffffL;
                int unit = formatSize(format);
                if (unit == 0) {
                    handler.error("Invalid TIFF tag format code " + format + " for tag 0x" + Integer.toHexString(tag));
                    continue;
                }
                long byteCount = components * unit;
                if (components < 0 || byteCount > Integer.MAX_VALUE) {
                    handler.error("Illegal number of bytes for TIFF tag 0x" + Integer.toHexString(tag) + ": " + byteCount);
                    continue;
                }
                // The value (or its offset) follows the tag, format and component count.
                int slot = entry + 4 + (bigTiff ? 8 : 4);
                long valueOffset = slot;
                if (byteCount > slotSize) {
                    valueOffset = tiffOffset + (bigTiff ? tiffLong(data, slot) : data.readInt(slot) & 0xffffffffL);
                }
                if (valueOffset < 0 || valueOffset + byteCount > length) {
                    handler.error("Illegal TIFF tag pointer offset for tag 0x" + Integer.toHexString(tag));
                    continue;
                }
                boolean pointer = format == 4 || format == 13 || format == 16 || format == 18;
                if (pointer && components > 0 && handler.enterSubIfd(tag)) {
                    // Each offset of the tag is an IFD; all of them file into the entered directory.
                    for (int k = 0; k < components; k++) {
                        long sub = unit == 8 ? tiffLong(data, (int) valueOffset + k * 8)
                                : data.readInt((int) valueOffset + k * 4) & 0xffffffffL;
                        walkIfd(data, bigTiff, handler, processedOffsets, (int) (tiffOffset + sub), tiffOffset);
                    }
                    handler.endIfd();
                    continue;
                }
                if (!handler.processOperator((int) valueOffset, processedOffsets, tiffOffset, data, bigTiff, tag, (int) byteCount)) {
                    Object value = readValue(data, format, (int) valueOffset, (int) components);
                    if (value != null) {
                        handler.setTagValue(tag, value);
                    }
                }
            }
            // The offset of the next IFD follows the entries; 0 (or no room for it) ends the chain.
            if (end + slotSize > length) {
                return;
            }
            long next = bigTiff ? tiffLong(data, (int) end) : data.readInt((int) end) & 0xffffffffL;
            if (next != 0 && tiffOffset + next < length && handler.enterFollowerIfd()) {
                walkIfd(data, bigTiff, handler, processedOffsets, (int) (tiffOffset + next), tiffOffset);
                handler.endIfd();
            }
        } catch (RuntimeException e) {
            // A read past the data (the byte sources throw unchecked) ends this IFD.
            handler.error("Unable to read IFD: " + e.getMessage());
        }
    }

    /** The bytes one value of the TIFF format takes, 0 for an unknown format. */
    private static int formatSize(int format) {
        switch (format) {
            case 1: case 2: case 6: case 7:
                return 1;
            case 3: case 8:
                return 2;
            case 4: case 9: case 11: case 13:
                return 4;
            case 5: case 10: case 12: case 16: case 17: case 18:
                return 8;
            default:
                return 0;
        }
    }

    /**
     * The value of count items of the format at offset, in the types the Exif writer takes back:
     * a byte or short as Integer (signed shorts as Short), longs as Integer, rationals as
     * {@link Fraction}, text up to its first NUL as String, undefined bytes as byte[]; more than
     * one item as an array. Null for no items.
     */
    private static Object readValue(ByteSource data, int format, int offset, int count) {
        if (count == 0) {
            return null;
        }
        switch (format) {
            case 2: {
                byte[] bytes = data.readBytes(offset, count);
                int length = 0;
                while (length < bytes.length && bytes[length] != 0) {
                    length++;
                }
                return new String(bytes, 0, length, java.nio.charset.StandardCharsets.UTF_8).trim();
            }
            case 1:
            case 6:
                if (count == 1) {
                    return format == 1 ? data.byteAt(offset) & 0xff : (int) data.byteAt(offset);
                }
                return data.readBytes(offset, count);
            case 7:
                return data.readBytes(offset, count);
            case 3: {
                int[] values = new int[count];
                for (int i = 0; i < count; i++) {
                    values[i] = tiffShort(data, offset + i * 2);
                }
                return count == 1 ? (Object) values[0] : values;
            }
            case 8: {
                short[] values = new short[count];
                for (int i = 0; i < count; i++) {
                    values[i] = (short) tiffShort(data, offset + i * 2);
                }
                return count == 1 ? (Object) values[0] : values;
            }
            case 4:
            case 9:
            case 13: {
                int[] values = new int[count];
                for (int i = 0; i < count; i++) {
                    values[i] = data.readInt(offset + i * 4);
                }
                return count == 1 ? (Object) values[0] : values;
            }
            case 5:
            case 10: {
                Fraction[] values = new Fraction[count];
                for (int i = 0; i < count; i++) {
                    int numerator = data.readInt(offset + i * 8);
                    int denominator = data.readInt(offset + i * 8 + 4);
                    values[i] = format == 5
                            ? new Fraction(numerator & 0xffffffffL, denominator & 0xffffffffL)
                            : new Fraction(numerator, denominator);
                }
                return count == 1 ? (Object) values[0] : values;
            }
            case 11: {
                float[] values = new float[count];
                for (int i = 0; i < count; i++) {
                    values[i] = data.readFloat(offset + i * 4);
                }
                return count == 1 ? (Object) values[0] : values;
            }
            case 12: {
                double[] values = new double[count];
                for (int i = 0; i < count; i++) {
                    values[i] = Double.longBitsToDouble(tiffLong(data, offset + i * 8));
                }
                return count == 1 ? (Object) values[0] : values;
            }
            default: {
                long[] values = new long[count];
                for (int i = 0; i < count; i++) {
                    values[i] = tiffLong(data, offset + i * 8);
                }
                return count == 1 ? (Object) values[0] : values;
            }
        }
    }

    /** The unsigned 16-bit value at offset, in the data's byte order. */
    private static int tiffShort(ByteSource data, int offset) {
        int a = data.byteAt(offset) & 0xff;
        int b = data.byteAt(offset + 1) & 0xff;
        return data.littleEndian ? b << 8 | a : a << 8 | b;
    }

    /** The 64-bit value at offset, in the data's byte order. */
    private static long tiffLong(ByteSource data, int offset) {
        long a = data.readInt(offset) & 0xffffffffL;
        long b = data.readInt(offset + 4) & 0xffffffffL;
        return data.littleEndian ? b << 32 | a : a << 32 | b;
    }
}
