/*
 * Copies a PNG stream chunk by chunk and replaces any XMP metadata with the given packet. After
 * checking the 8-byte signature, each chunk is read whole. Text chunks whose keyword is the XMP
 * keyword are dropped. A new iTXt XMP chunk goes before the first IDAT, or, when there is no IDAT,
 * at the end just before IEND. Reading stops at IEND; when no IEND chunk appears, an empty one is
 * written.
 */
package libs;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.CRC32;

public abstract class PngXmpWriter {
    public static final byte[] IEND_TYPE;
    public static final byte[] ITXT_TYPE;
    public static final byte[] XMP_KEYWORD;

    static {
        // Chunk type and keyword bytes are computed once; writeXmpChunk and the IEND fallback
        // reuse them.
        ITXT_TYPE = StringUtils.toBytesSafely(PngChunkType.ITXT.getName(), Charsets.ASCII);
        IEND_TYPE = StringUtils.toBytesSafely(PngChunkType.IEND.getName(), Charsets.ASCII);
        XMP_KEYWORD = StringUtils.toBytesSafely("XML:com.adobe.xmp", Charsets.LATIN1);
    }

    public PngXmpWriter() {
        super();
    }

    public static void insertXmp(UncheckedBufferedInputStream source, OutputStream output, String xmp) throws IOException, PngFormatException {
        DataInputStream input = new DataInputStream(source);
        DataOutputStream out = new DataOutputStream(output);
        byte[] signature = new byte[8];
        try {
            input.readFully(signature);
        }
        catch(EOFException e) {
            throw new PngFormatException("PNG signature not found", e);
        }

        // The fixed PNG signature: 0x89, "PNG", CR, LF, 0x1A, LF. Anything else is rejected before
        // any chunk is read.
        if(signature[0] != -119 || signature[1] != 80 || signature[2] != 78 || signature[3] != 71 || signature[4] != 13 || signature[5] != 10 || signature[6] != 26 || signature[7] != 10) {
            throw new PngFormatException("PNG signature mismatch", null);
        }

        out.write(signature);
        // Set to 1 once the XMP chunk has been written, so it is emitted at most once per call.
        int xmpWritten = 0;
        ByteBuffer2 endChunk = null;
        while(true) {
            int length;
            try {
                // An end of stream before a length field is the normal way to stop when no IEND
                // chunk is present.
                length = input.readInt();
            }
            catch(EOFException e) {
                break;
            }

            // Chunk lengths are unsigned 31-bit values in PNG. A negative int here means the high
            // bit was set.
            if(length < 0) {
                throw new PngFormatException("Invalid chunk length", null);
            }

            byte[] typeBytes = new byte[4];
            String type;
            byte[] data;
            int crc;
            try {
                input.readFully(typeBytes);
                type = new String(typeBytes, Charsets.ASCII);
                data = PngXmpWriter.readChunkData(input, length);
                crc = input.readInt();
            }
            catch(EOFException e) {
                throw new PngFormatException("Unexpected end of stream", e);
            }

            // Text chunks whose keyword (ended by a zero byte within the first 80 bytes) is the XMP keyword are dropped.
            boolean isXmp = "iTXt".equals(type) || "zTXt".equals(type) || "tEXt".equals(type);
            if(isXmp) {
                int keywordEnd = -1;
                for(int i = 0; i < length && i < 80; ++i) {
                    if(data[i] == 0) {
                        keywordEnd = i;
                        break;
                    }
                }

                if(keywordEnd != -1) {
                    isXmp = "XML:com.adobe.xmp".equals(StringUtils.decodeRange(data, 0, keywordEnd, Charsets.LATIN1));
                }
                else {
                    isXmp = false;
                }
            }

            if(isXmp) {
                continue;
            }

            // IEND is held back, not written, so the XMP chunk can still go before it. Any bytes
            // after IEND are never read or copied.
            if("IEND".equals(type)) {
                endChunk = new ByteBuffer2();
                DataOutputStream endOut = new DataOutputStream(endChunk);
                endOut.writeInt(length);
                endOut.write(typeBytes);
                endOut.write(data);
                endOut.writeInt(crc);
                break;
            }

            // Writing before the first IDAT keeps the metadata ahead of the image data. With an
            // empty or null packet, nothing is inserted, but old XMP chunks are still dropped.
            if("IDAT".equals(type) && xmpWritten == 0 && !StringUtils.isEmpty(xmp)) {
                PngXmpWriter.writeXmpChunk(out, xmp);
                xmpWritten = 1;
            }

            // Kept chunks are copied byte for byte with their original CRC; the CRC is not
            // recomputed.
            out.writeInt(length);
            out.write(typeBytes);
            out.write(data);
            out.writeInt(crc);
        }

        // Covers streams with no IDAT chunk, so the packet still lands just before IEND.
        if(xmpWritten == 0 && !StringUtils.isEmpty(xmp)) {
            PngXmpWriter.writeXmpChunk(out, xmp);
        }

        if(endChunk != null) {
            out.write(endChunk.toBytes());
        }
        else {
            // Empty IEND chunk with its CRC.
            out.writeInt(0);
            out.write(PngXmpWriter.IEND_TYPE);
            out.writeInt(0xAE426082);
        }
    }

    // Reads the chunk data in blocks, so the buffer only grows as far as the stream actually delivers.
    private static byte[] readChunkData(DataInputStream input, int length) throws IOException {
        // The initial capacity is capped at 8192, so a large declared length does not reserve
        // memory up front. Length 0 returns an empty array.
        ByteArrayOutputStream collected = new ByteArrayOutputStream(Math.min(length, 8192));
        byte[] block = new byte[8192];
        int remaining = length;
        while(remaining > 0) {
            int count = Math.min(remaining, block.length);
            // readFully throws EOFException when the stream is short, which insertXmp reports as
            // an unexpected end of stream.
            input.readFully(block, 0, count);
            collected.write(block, 0, count);
            remaining -= count;
        }

        return collected.toByteArray();
    }

    public static void writeXmpChunk(DataOutputStream out, String xmp) throws IOException, PngFormatException {
        ByteBuffer2 buffer = new ByteBuffer2();
        try {
            buffer.write(PngXmpWriter.XMP_KEYWORD);
            // These five zero bytes complete the iTXt header: the keyword terminator, compression
            // flag 0 (uncompressed), compression method 0, an empty language tag with its
            // terminator, and an empty translated keyword with its terminator. The UTF-8 text
            // follows directly.
            buffer.write(0);
            buffer.write(0);
            buffer.write(0);
            buffer.write(0);
            buffer.write(0);
            buffer.write(StringUtils.toBytesSafely(xmp, Charsets.UTF8));
        }
        catch(IOException e) {
            throw new PngFormatException("Could not create XMP chunk data", e);
        }

        byte[] data = buffer.toBytes();
        out.writeInt(data.length);
        byte[] type = PngXmpWriter.ITXT_TYPE;
        out.write(type);
        out.write(data);
        // The PNG CRC covers the type and data bytes but not the length field.
        CRC32 crc = new CRC32();
        crc.update(type);
        crc.update(data);
        // The CRC32 value fits in 32 bits, and the int cast keeps exactly those bits for writeInt.
        out.writeInt(((int)crc.getValue()));
    }
}
