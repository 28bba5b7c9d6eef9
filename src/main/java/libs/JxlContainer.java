/*
 * Copies a JXL stream to an output stream and inserts new metadata in one of two ways:
 * convertJxlContainer writes an EXIF box built from a tag list, and convertJxlRaw writes an XML
 * box built from a string. Both methods peek at the first bytes through a PushbackInputStream and
 * push them back. A bare codestream is then wrapped in new signature and file-type boxes;
 * otherwise the existing boxes are walked up to the codestream. Each box header is a 4-byte
 * big-endian size and a 4-byte type. A size of 1 means an 8-byte size follows, and a size of 0
 * means the box runs to the end of the stream. Everything from the codestream onward is copied
 * byte for byte. Errors are logged through ErrorLog and end the method, and any output already
 * written stays in place.
 */
package libs;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.util.ArrayList;
import java.util.Arrays;

public abstract class JxlContainer extends FileFormatUtils {
    /**
     * Written verbatim as the first bytes when convertJxlContainer wraps a bare codestream.
     */
    public static final byte[] SIGNATURE_BOX = {
        0x00, 0x00, 0x00, 0x0C, 0x4A, 0x58, 0x4C, 0x20, 0x0D, 0x0A, (byte) 0x87, 0x0A
    };
    /**
     * The box type used for EXIF boxes, both to recognise them in the input and to write them. It
     * also starts the payload of a brob-wrapped EXIF box.
     */
    public static final byte[] EXIF_ID = {
        0x45, 0x78, 0x69, 0x66
    };
    /**
     * The box type at which the container scan stops. It is also written with size 0 when a bare
     * codestream is wrapped.
     */
    public static final byte[] CODESTREAM_BOX = {
        0x6A, 0x78, 0x6C, 0x63
    };
    /**
     * Like CODESTREAM_BOX, this type stops the scan, and the box is passed through unparsed.
     */
    public static final byte[] PARTIAL_CODESTREAM_BOX = {
        0x6A, 0x78, 0x6C, 0x70
    };
    /**
     * Written verbatim right after SIGNATURE_BOX when a bare codestream is wrapped.
     */
    public static final byte[] FILE_TYPE_BOX = {
        0x00, 0x00, 0x00, 0x14, 0x66, 0x74, 0x79, 0x70, 0x6A, 0x78, 0x6C, 0x20, 0x00, 0x00,
        0x00, 0x00, 0x6A, 0x78, 0x6C, 0x20
    };
    /**
     * Equal byte for byte to SIGNATURE_BOX; convertJxlRaw compares the first 12 input bytes
     * against it to detect a container.
     */
    public static final byte[] SIGNATURE_ALT = {
        0x00, 0x00, 0x00, 0x0C, 0x4A, 0x58, 0x4C, 0x20, 0x0D, 0x0A, (byte) 0x87, 0x0A
    };
    /**
     * Equal byte for byte to PARTIAL_CODESTREAM_BOX; this _ALT set is used only by convertJxlRaw.
     */
    public static final byte[] PARTIAL_CODESTREAM_ALT = {
        0x6A, 0x78, 0x6C, 0x70
    };
    /**
     * Equal byte for byte to CODESTREAM_BOX.
     */
    public static final byte[] CODESTREAM_ALT = {
        0x6A, 0x78, 0x6C, 0x63
    };
    /**
     * Equal byte for byte to FILE_TYPE_BOX.
     */
    public static final byte[] FILE_TYPE_ALT = {
        0x00, 0x00, 0x00, 0x14, 0x66, 0x74, 0x79, 0x70, 0x6A, 0x78, 0x6C, 0x20, 0x00, 0x00,
        0x00, 0x00, 0x6A, 0x78, 0x6C, 0x20
    };

    /**
     * Writes a box header: the box size as 4 big-endian bytes (0 runs to the end of the file), then
     * the 4-byte box type.
     */
    public static void writeBoxHeader(OutputStream out, byte[] type, int size) throws IOException {
        // OutputStream.write(int) keeps only the low 8 bits, so the shifts emit the bytes most
        // significant first; for size 300 the bytes are 0, 0, 1, 44.
        out.write(size >>> 24);
        out.write(size >>> 16);
        out.write(size >>> 8);
        out.write(size);
        // Only the first 4 bytes of type are written, so type needs at least 4. Callers pass a
        // size that includes these 8 header bytes.
        out.write(type, 0, 4);
    }

    /**
     * Masking with 0xFFL stops negative bytes from sign-extending; bytes 00 00 00 00 00 00 01 00
     * give 256. The array needs at least 8 bytes, and a set top bit gives a negative result.
     */
    public static long readBigEndianLong(byte[] data) {
        return ((data[0] & 0xFFL) << 56) | ((data[1] & 0xFFL) << 48) | ((data[2] & 0xFFL) << 40) | ((data[3] & 0xFFL) << 32) | ((data[4] & 0xFFL) << 24) | ((data[5] & 0xFFL) << 16) | ((data[6] & 0xFFL) << 8) | (data[7] & 0xFFL);
    }

    /**
     * Writes at most one EXIF box. With an empty tag list it re-emits existingExif unchanged, or
     * writes nothing if that is null. Otherwise it merges the tags into the existing TIFF data (or
     * a default header) and writes the new payload, either plain or compressed inside a brob box.
     * The options argument is only handed to BlockSink.process.
     */
    public static void writeExifBox(
        OutputStream outputStream,
        byte[] existingExif,
        ArrayList list,
        boolean wrapInBrob,
        java.lang.Object options
    ) throws IOException {
        byte[] exifPayload;
        if (list.isEmpty()) {
            if (existingExif != null) {
                // The size is the payload plus the 8 header bytes; existingExif keeps its own
                // 4-byte prefix and is copied as is.
                writeBoxHeader(outputStream, EXIF_ID, existingExif.length + 8);
                outputStream.write(existingExif);
            }
            return;
        }
        // Any exception while building the tags is logged, and the method returns without writing
        // any EXIF box, old or new.
        try {
            ByteBuffer2 exifOut = new ByteBuffer2();
            ByteSource2 tiffSource;
            // A payload of 4 bytes or fewer carries no TIFF data, so the default header bytes are
            // used instead.
            if (existingExif != null && existingExif.length > 4) {
                // Skip the 4-byte TIFF header offset in front of the existing EXIF data
                byte[] tiffBytes = new byte[existingExif.length - 4];
                java.lang.System.arraycopy(existingExif, 4, tiffBytes, 0, existingExif.length - 4);
                tiffSource = new ByteSource2(tiffBytes);
            } else {
                tiffSource = new ByteSource2(ExifWebpUtils.tiffHeaderBytes);
            }
            // The merged TIFF data collects in exifOut and becomes the new payload.
            ExifWebpUtils.writeExifTags(tiffSource, exifOut, list, true);
            exifPayload = exifOut.toByteArray();
        } catch (Exception e) {
            ErrorLog.error(CommonUtils.appendExceptionMessage(e, new StringBuilder("Could not generate new EXIF data: ")));
            return;
        }
        // An empty generated payload falls back to re-emitting the old one, when there is one.
        if (exifPayload.length > 0) {
            // Four zero bytes are prepended before compressing, the same prefix the plain box
            // gets. The brob payload is EXIF_ID followed by the compressed bytes, so its header
            // size is that payload plus 8.
            if (wrapInBrob) {
                ByteBuffer2 rawExif = new ByteBuffer2();
                rawExif.write(new byte[4]);
                rawExif.write(exifPayload);
                byte[] compressed = BlockSink.process(rawExif.toByteArray(), options);
                ByteBuffer2 brobContent = new ByteBuffer2();
                brobContent.write(EXIF_ID);
                brobContent.write(compressed);
                byte[] brobPayload = brobContent.toByteArray();
                writeBoxHeader(outputStream, BROB_MARKER, brobPayload.length + 8);
                outputStream.write(brobPayload);
            } else {
                // The 12 counts the 8 header bytes and the 4 zero bytes written next; a 100-byte
                // payload gives a box size of 112.
                writeBoxHeader(outputStream, EXIF_ID, exifPayload.length + 12);
                outputStream.write(new byte[4]);
                outputStream.write(exifPayload);
            }
        } else if (existingExif != null) {
            writeBoxHeader(outputStream, EXIF_ID, existingExif.length + 8);
            outputStream.write(existingExif);
        }
    }

    /**
     * Copies a JXL stream to outputStream while moving or replacing its EXIF box. Every box before
     * the codestream except EXIF is buffered whole in memory, then written back in input order.
     * One EXIF box follows, then the rest of the input unchanged. A bare codestream instead gets
     * new signature and file-type boxes and a new EXIF box in front of it.
     */
    public static void convertJxlContainer(
        UncheckedBufferedInputStream source,
        OutputStream outputStream,
        ArrayList list,
        boolean wrapInBrob,
        WriteOptions options
    ) throws IOException {
        int read;
        int totalRead;
        // A pushback capacity of 16 covers the 12 bytes unread below and the 8-byte headers unread
        // in the box loop.
        PushbackInputStream pushbackInputStream = new PushbackInputStream(source, 16);
        byte[] headerBuf = new byte[12];
        // Reads up to 12 bytes and stops early at end of stream, so totalRead may be below 12.
        for (totalRead = 0; totalRead < 12; totalRead += read) {
            read = pushbackInputStream.read(headerBuf, totalRead, 12 - totalRead);
            if (read == -1) {
                break;
            }
        }
        // Pushing the peeked bytes back means both paths below re-read the input from its first
        // byte.
        pushbackInputStream.unread(headerBuf, 0, totalRead);

        boolean rawCodestream = false;
        
        // The first two bytes 0xFF 0x0A mark a bare codestream; at least 2 bytes must have been
        // read.
        if (totalRead >= 2 && (headerBuf[0] & 0xFF) == 0xFF && (headerBuf[1] & 0xFF) == 0x0A) {
            rawCodestream = true;
        }

        // The EXIF box must come before the codestream box. That box has size 0, so the rest can
        // be streamed without knowing its length. Passing null as existingExif means an empty list
        // writes no EXIF box.
        if (rawCodestream) {
            outputStream.write(SIGNATURE_BOX);
            outputStream.write(FILE_TYPE_BOX);
            writeExifBox(outputStream, null, list, wrapInBrob, options);
            writeBoxHeader(outputStream, CODESTREAM_BOX, 0);
            
            byte[] buf = new byte[8192];
            int len;
            while ((len = pushbackInputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
            return;
        }

        ArrayList<JxlBox> boxes = new ArrayList<>();
        // Each EXIF box found overwrites this, so only the last one seen survives.
        byte[] existingExif = null;

        while (true) {
            byte[] boxHeader = new byte[8];
            int totalReadHeader = 0;
            while (totalReadHeader < 8) {
                int r = pushbackInputStream.read(boxHeader, totalReadHeader, 8 - totalReadHeader);
                if (r == -1) {
                    break;
                }
                totalReadHeader += r;
            }

            // A clean end of stream between boxes ends the scan. A partial header returns at once,
            // and the boxes collected so far are never written.
            if (totalReadHeader == 0) {
                break;
            }
            if (totalReadHeader != 8) {
                ErrorLog.error("Truncated JXL box header");
                return;
            }

            byte[] boxType = ByteArrays.extract(8L, 4, boxHeader);

            // Pushing the 8 header bytes back lets the final copy write the codestream box with
            // its header intact.
            if (Arrays.equals(boxType, CODESTREAM_BOX) || Arrays.equals(boxType, PARTIAL_CODESTREAM_BOX)) {
                pushbackInputStream.unread(boxHeader);
                break;
            }

            // The 32-bit size goes into a long with masked bytes, so sizes of 2^31 and above stay
            // positive.
            long size = ((boxHeader[0] & 0xFFL) << 24) |
                      ((boxHeader[1] & 0xFFL) << 16) |
                      ((boxHeader[2] & 0xFFL) << 8)  |
                      (boxHeader[3] & 0xFFL);

            long payloadSize = 0;
            byte[] extHeader = boxHeader;

            // The real size follows in 8 more bytes and counts the whole 16-byte header. The kept
            // header grows to 16 bytes so the box is written back unchanged.
            if (size == 1) {
                byte[] extSizeBuf = new byte[8];
                int totalReadExt = 0;
                while (totalReadExt < 8) {
                    int r = pushbackInputStream.read(extSizeBuf, totalReadExt, 8 - totalReadExt);
                    if (r < 0) {
                        StreamErrors.throwEndOfFile("Unexpected EOF reading box payload");
                        return;
                    }
                    totalReadExt += r;
                }
                long extendedSize = ((extSizeBuf[0] & 0xFFL) << 56) |
                                  ((extSizeBuf[1] & 0xFFL) << 48) |
                                  ((extSizeBuf[2] & 0xFFL) << 40) |
                                  ((extSizeBuf[3] & 0xFFL) << 32) |
                                  ((extSizeBuf[4] & 0xFFL) << 24) |
                                  ((extSizeBuf[5] & 0xFFL) << 16) |
                                  ((extSizeBuf[6] & 0xFFL) << 8) |
                                  (extSizeBuf[7] & 0xFFL);
                // This also rejects negative values, which occur when the top bit of the 64-bit
                // size is set.
                if (extendedSize < 16) {
                    ErrorLog.error("Invalid extended box size");
                    return;
                }
                payloadSize = extendedSize - 16;
                extHeader = new byte[16];
                java.lang.System.arraycopy(boxHeader, 0, extHeader, 0, 8);
                java.lang.System.arraycopy(extSizeBuf, 0, extHeader, 8, 8);
            } else if (size == 0) {
                pushbackInputStream.unread(boxHeader);
                break;
            } else {
                // Sizes 2 to 7 cannot hold their own header.
                if (size < 8) {
                    ErrorLog.error("Invalid box size");
                    return;
                }
                payloadSize = size - 8;
            }

            // This limit keeps the int cast on the next line from overflowing.
            if (payloadSize > Integer.MAX_VALUE - 8) {
                ErrorLog.error("JXL box too large");
                return;
            }
            int boxPayloadSize = (int) payloadSize;
            // The initial capacity is capped at 128 KiB so a large declared size does not
            // preallocate everything; the buffer grows as data arrives.
            java.io.ByteArrayOutputStream payloadOut = new java.io.ByteArrayOutputStream(Math.min(boxPayloadSize, 131072));
            byte[] chunk = new byte[8192];
            int payRead = 0;
            // Reads in chunks of at most 8 KiB and never past the box end, so the next header
            // stays in the stream.
            while (payRead < boxPayloadSize) {
                int r = pushbackInputStream.read(chunk, 0, Math.min(chunk.length, boxPayloadSize - payRead));
                // If throwEndOfFile returns, the return after it ends the method with nothing
                // further written.
                if (r < 0) {
                    StreamErrors.throwEndOfFile("Unexpected EOF reading box payload");
                    return;
                }
                payloadOut.write(chunk, 0, r);
                payRead += r;
            }
            byte[] payload = payloadOut.toByteArray();

            // Holding the EXIF payload aside, outside boxes, makes writeExifBox emit it after all
            // other kept boxes, just before the codestream.
            if (Arrays.equals(boxType, EXIF_ID)) {
                existingExif = payload;
            } else {
                boxes.add(new JxlBox(extHeader, payload));
            }
        }

        for (JxlBox b : boxes) {
            outputStream.write(b.header);
            outputStream.write(b.payload);
        }

        writeExifBox(outputStream, existingExif, list, wrapInBrob, options);

        // Copies the codestream and everything after it, starting with the pushed-back header.
        byte[] buf = new byte[8192];
        int len;
        while ((len = pushbackInputStream.read(buf)) != -1) {
            outputStream.write(buf, 0, len);
        }
    }

    /**
     * Loops until len bytes arrive or the stream ends; any shortfall goes to
     * StreamErrors.throwEndOfFile.
     */
    public static void readFully(PushbackInputStream in, byte[] buf, int len) throws IOException {
        int totalRead = 0;
        while (totalRead < len) {
            int r = in.read(buf, totalRead, len - totalRead);
            if (r == -1) break;
            totalRead += r;
        }
        if (totalRead != len) {
            StreamErrors.throwEndOfFile("Unexpected EOF");
        }
    }

    /**
     * Returns how many bytes were read, which can be fewer than len at end of stream. A
     * zero-length read also stops the loop so it cannot spin.
     */
    public static int readUpTo(PushbackInputStream in, byte[] buf, int len) throws IOException {
        int totalRead = 0;
        while (totalRead < len) {
            int maxRead = len - totalRead;
            int r = in.read(buf, totalRead, maxRead);
            if (r == -1) break;
            totalRead += r;
            if (r == 0) break;
        }
        return totalRead;
    }

    /**
     * Copies exactly size bytes in chunks of at most 128 KiB. The minimum is taken in long before
     * the int cast, so sizes beyond the int range work; a size of zero or less copies nothing.
     */
    public static void copyBytes(PushbackInputStream in, OutputStream out, long size) throws IOException {
        byte[] buf = new byte[131072];
        long rem = size;
        while (rem > 0) {
            int r = in.read(buf, 0, (int) Math.min(buf.length, rem));
            if (r == -1) {
                StreamErrors.throwEndOfFile("Unexpected EOF while copying");
                break;
            }
            out.write(buf, 0, r);
            rem -= r;
        }
    }

    /**
     * Writes the XML (XMP) metadata as an "xml " box, or Brotli-compressed inside a "brob" box
     * whose payload starts with the inner box type. No metadata writes nothing.
     */
    public static void writeMetadata(OutputStream out, java.lang.String metadata, boolean wrapInBrob, WriteOptions options) throws IOException {
        if (metadata == null) {
            return;
        }
        // The length is measured after UTF-8 encoding, because non-ASCII characters take several
        // bytes.
        byte[] xml = metadata.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        if (wrapInBrob) {
            byte[] compressed = BlockSink.process(xml, options);
            // The 12 counts the 8 header bytes and the 4-byte inner type written before the
            // compressed data.
            writeBoxHeader(out, BROB_MARKER, compressed.length + 12);
            out.write(XML_PREFIX);
            out.write(compressed);
        } else {
            // A 50-byte XML string gives a box size of 58.
            writeBoxHeader(out, XML_PREFIX, xml.length + 8);
            out.write(xml);
        }
    }

    /**
     * Copies a JXL stream, drops every XML box (plain or brob-wrapped) and writes one box from
     * metadata in its place. Boxes are streamed through rather than buffered. The new box goes at
     * the first dropped XML box or before the first codestream box, whichever comes first, or at
     * the end if there is neither.
     */
    public static void convertJxlRaw(UncheckedBufferedInputStream source, OutputStream out, java.lang.String metadata, boolean wrapInBrob, WriteOptions options) throws IOException {
        PushbackInputStream in = new PushbackInputStream(source, 16);
        
        byte[] headerBuf = new byte[12];
        // Fewer than 2 bytes can be neither a container nor a codestream.
        int read = readUpTo(in, headerBuf, 12);

        if (read < 2) {
            ErrorLog.error("Not a JXL stream (too short)");
            return;
        }

        boolean isContainer = false;
        // A container needs an exact 12-byte match; the codestream marker is checked only when
        // this fails.
        if (read == 12 && Arrays.equals(headerBuf, SIGNATURE_ALT)) {
            isContainer = true;
        }

        boolean isRaw = false;
        if (!isContainer && (headerBuf[0] & 0xFF) == 0xFF && (headerBuf[1] & 0xFF) == 0x0A) {
            isRaw = true;
        }

        // In both paths the bytes are re-read: the raw copy includes the codestream's first bytes,
        // and readFully re-reads the signature.
        in.unread(headerBuf, 0, read);

        if (isRaw) {
            out.write(SIGNATURE_ALT);
            out.write(FILE_TYPE_ALT);
            writeMetadata(out, metadata, wrapInBrob, options);
            writeBoxHeader(out, CODESTREAM_ALT, 0);

            byte[] buf = new byte[131072];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return;
        }

        if (isContainer) {
            byte[] sigAndType = new byte[12];
            readFully(in, sigAndType, 12);
            out.write(sigAndType);

            // Once either flag is set, no further metadata is written. Together with the check
            // after the loop, this writes the metadata at most once.
            boolean wroteBrob = false;
            boolean wroteCodestream = false;

            while (true) {
                byte[] boxHeader = new byte[8];
                int bRead = readUpTo(in, boxHeader, 8);
                
                if (bRead == 0) {
                    break;
                }
                if (bRead != 8) {
                    ErrorLog.error("Truncated JXL box header");
                    return;
                }

                long size = ((boxHeader[0] & 0xFFL) << 24) |
                          ((boxHeader[1] & 0xFFL) << 16) |
                          ((boxHeader[2] & 0xFFL) << 8)  |
                          (boxHeader[3] & 0xFFL);
                          
                byte[] type = ByteArrays.extract(8L, 4, boxHeader);
                
                // Places the metadata just ahead of the first codestream box, unless it was
                // already placed at an XML box.
                if (!wroteBrob && !wroteCodestream) {
                    if (Arrays.equals(type, CODESTREAM_ALT) || Arrays.equals(type, PARTIAL_CODESTREAM_ALT)) {
                        writeMetadata(out, metadata, wrapInBrob, options);
                        wroteCodestream = true;
                    }
                }

                // True for every brob box. Only those whose peeked inner type equals XML_PREFIX
                // are then treated as XML.
                boolean isExif = Arrays.equals(type, BROB_MARKER);
                if (isExif) {
                    // Peek at the wrapped box type without consuming it
                    byte[] uT = new byte[4];
                    // The 4 peeked bytes are pushed back so a brob box that is copied keeps its
                    // full payload.
                    int rU = readUpTo(in, uT, 4);
                    if (rU > 0) {
                        in.unread(uT, 0, rU);
                    }
                    if (rU == 4 && Arrays.equals(uT, XML_PREFIX)) {
                        type = XML_PREFIX;
                    }
                }

                // Dropped boxes write nothing: the header is already consumed, and the payload is
                // skipped below.
                if (Arrays.equals(type, XML_PREFIX)) {
                    long payloadSize = 0;
                    // A size-0 box runs to the end of the stream, so all remaining input is
                    // discarded and the next loop iteration ends the scan.
                    if (size == 0) {
                        byte[] b = new byte[131072];
                        while (in.read(b) != -1) {
                            // drain
                        }
                        payloadSize = 0;
                    } else if (size == 1) {
                        byte[] exSize = new byte[8];
                        readFully(in, exSize, 8);
                        long eSize = readBigEndianLong(exSize);
                        if (eSize < 16) {
                            ErrorLog.error("Invalid extended box size");
                            return;
                        }
                        payloadSize = eSize - 16;
                    } else {
                        if (size < 8) {
                            ErrorLog.error("Invalid box size");
                            return;
                        }
                        payloadSize = size - 8;
                    }

                    long skipped = 0;
                    while (skipped < payloadSize) {
                        // skip may return 0 before the end of the stream, so a single read decides
                        // between end of stream and one more byte, and progress is made either
                        // way.
                        long s = in.skip(payloadSize - skipped);
                        if (s > 0) {
                            skipped += s;
                        } else {
                            int r = in.read();
                            if (r == -1) {
                                StreamErrors.throwEndOfFile("Unexpected EOF while skipping");
                                return;
                            }
                            skipped++;
                        }
                    }

                    // If no codestream came first, the new metadata takes the place of the first
                    // dropped XML box.
                    if (!wroteBrob && !wroteCodestream) {
                        writeMetadata(out, metadata, wrapInBrob, options);
                        wroteBrob = true;
                    }
                } else {
                    // Kept boxes are copied header first; any extended size bytes are written
                    // before the payload.
                    out.write(boxHeader, 0, 8);

                    if (size == 0) {
                        // A size of 0 means the box runs to the end of the stream
                        byte[] b = new byte[131072];
                        int r;
                        while ((r = in.read(b)) != -1) {
                            out.write(b, 0, r);
                        }
                        // This returns directly and skips the fallback after the loop.
                        return;
                    } else if (size == 1) {
                        byte[] exSize = new byte[8];
                        readFully(in, exSize, 8);
                        out.write(exSize);
                        long eSize = readBigEndianLong(exSize);
                        if (eSize < 16) {
                            ErrorLog.error("Invalid extended box size");
                            return;
                        }
                        copyBytes(in, out, eSize - 16);
                    } else {
                        if (size < 8) {
                            ErrorLog.error("Invalid box size");
                            return;
                        }
                        copyBytes(in, out, size - 8);
                    }
                }
            }

            // Reached when the input had no XML box and no codestream box, so the metadata goes at
            // the end.
            if (!wroteBrob && !wroteCodestream) {
                writeMetadata(out, metadata, wrapInBrob, options);
            }
            return;
        }

        // Input that is neither a container nor a bare codestream produces no output.
        ErrorLog.error("Not a JXL container or raw JXL codestream");
    }
}
