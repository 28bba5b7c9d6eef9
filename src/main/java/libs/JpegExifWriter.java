package libs;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Copies a JPEG stream, replacing the first Exif APP1 segment with one rebuilt from tags, or
 * inserting a new one before SOS or EOI if none exists.
 */
public final class JpegExifWriter {

    // JPEG format markers
    private static final int SOI_MARKER = 0xD8;
    private static final int EOI_MARKER = 0xD9;
    private static final int APP1_MARKER = 0xE1;
    public static final byte[] exifHeader = "Exif\0\0".getBytes(Charsets.DEFAULT_CHARSET);

    /**
     * The payload must start with "Exif\0\0"; that prefix is stripped to reach the TIFF data.
     * Returns null when the rewrite is empty or anything throws.
     */
    public static byte[] buildExifSegment(ArrayList tags, byte[] originalApp1Payload) {
        try {
            ByteSource2 originalTiff;
            if (originalApp1Payload != null) {
                byte[] tiffData = new byte[originalApp1Payload.length - exifHeader.length];
                java.lang.System.arraycopy(originalApp1Payload, exifHeader.length, tiffData, 0, tiffData.length);
                originalTiff = new ByteSource2(tiffData);
            } else {
                // Use a default TIFF header if no original data exists.
                byte[] minimalTiffHeader = ExifWebpUtils.tiffHeaderBytes;
                originalTiff = new ByteSource2(minimalTiffHeader);
            }

            ByteBuffer2 updatedTiffOutput = new ByteBuffer2();
            ExifWebpUtils.rewriteTiff(originalTiff, updatedTiffOutput, tags, true);
            byte[] updatedTiffData = updatedTiffOutput.bytes();
            if (updatedTiffData.length == 0) {
                return null;
            }

            // Build a new APP1 segment.
            // Segment length = length field (2 bytes) + "Exif\0\0" + updatedTiffData.
            int segmentLength = 2 + exifHeader.length + updatedTiffData.length;
            
            ByteBuffer2 segmentOutput = new ByteBuffer2();
            segmentOutput.write(0xFF);
            segmentOutput.write(APP1_MARKER);
            segmentOutput.write((segmentLength >> 8) & 0xFF);
            segmentOutput.write(segmentLength & 0xFF);
            segmentOutput.write(exifHeader);
            segmentOutput.write(updatedTiffData);
            return segmentOutput.bytes();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void writeJpegWithExif(UncheckedBufferedInputStream input, OutputStream output, ArrayList tags) throws IOException {
        // Verify that the stream starts with the JPEG SOI marker.
        if (input.read() != 0xFF || input.read() != SOI_MARKER) {
            ErrorLog.log("JPEG stream must start with SOI.");
            return;
        }
        output.write(0xFF);
        output.write(SOI_MARKER);

        boolean exifWritten = false;
        // Holds the newly built APP1 segment.
        byte[] newExif = null;

        while (true) {
            int currentByte = input.read();
            if (currentByte == -1) {
                break;
            }
            int marker = input.read();
            if (marker == -1) {
                break;
            }
            
            // If this is a marker and it is a segment-type marker, handle it specially.
            if (currentByte == 0xFF && marker != 0xD0 && marker != 0xD1 &&
                marker != 0xD2 && marker != 0xD3 && marker != 0xD4 &&
                marker != 0xD5 && marker != 0xD6 && marker != 0xD7 &&
                marker != 0x00 && marker != 0x01 &&
                marker != 0xDA && // SOS marker: image data follows, no length field
                marker != EOI_MARKER) { // EOI marker: no length field
                // The big-endian length includes its own two bytes, so 0x00 0x10 means a 14-byte
                // payload.
                int segmentLength = input.read() << 8 | input.read();
                if (segmentLength < 2) {
                    ErrorLog.log("Invalid segment length.");
                    return;
                }
                byte[] segmentData = new byte[segmentLength - 2];
                int bytesRead = 0;
                // read may return fewer bytes than requested, so the loop continues until the
                // payload is full.
                while (bytesRead < segmentData.length) {
                    int r = input.read(segmentData, bytesRead, segmentData.length - bytesRead);
                    if (r == -1) {
                        ErrorLog.log("Unexpected end of stream while reading segment payload.");
                        return;
                    }
                    bytesRead += r;
                }
                
                // If this is an APP1 segment and it starts with an EXIF header,
                // replace it with our new EXIF segment (only once).
                if (marker == APP1_MARKER &&
                    segmentData.length >= exifHeader.length) {
                    boolean isExif = true;
                    for (int i = 0; i < exifHeader.length; i++) {
                        if (segmentData[i] != exifHeader[i]) {
                            isExif = false;
                            break;
                        }
                    }
                    if (isExif) {
                        if (!exifWritten) {
                            newExif = buildExifSegment(tags, segmentData);
                            if (newExif != null) {
                                output.write(newExif);
                            }
                            // The flag is set even when building fails, so the original Exif is
                            // dropped and nothing is inserted later.
                            exifWritten = true;
                        }
                        continue; // Do not write the original EXIF segment.
                    }
                }
                // Otherwise, write out this segment as is.
                output.write(0xFF);
                output.write(marker);
                output.write((segmentLength >> 8) & 0xFF);
                output.write(segmentLength & 0xFF);
                output.write(segmentData);
            } else if (currentByte == 0xFF && (marker == 0xDA || marker == EOI_MARKER)) {
                // Insert the EXIF segment before SOS or EOI if it has not been written yet.
                if (!exifWritten) {
                    if (newExif == null) {
                        newExif = buildExifSegment(tags, null);
                    }
                    if (newExif != null) {
                        output.write(newExif);
                    }
                }
                output.write(0xFF);
                output.write(marker);
                // Simply copy the rest of the stream.
                byte[] buffer = new byte[131072];
                int bytesRead;
                while ((bytesRead = input.read(buffer, 0, buffer.length)) != -1) {
                    output.write(buffer, 0, bytesRead);
                }
                break;
            } else {
                // Non-segment marker: write out the two bytes.
                output.write(currentByte);
                output.write(marker);
            }
        }
    }
}
