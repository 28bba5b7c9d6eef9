package libs;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Reads the metadata of a JPEG file from its segments: the frame header, comments, the XMP
 * packet (APP1), the ICC profile (APP2, possibly split over several segments) and Adobe's APP14.
 */
public final class JpegReader {
    /** The segments kept from the file. */
    private static final HashSet SEGMENT_TYPES = new HashSet(Arrays.asList(
            SegmentType.SOF0, SegmentType.COM, SegmentType.APP1, SegmentType.APP2, SegmentType.APPE));

    private static final byte[] XMP_PREAMBLE = "http://ns.adobe.com/xap/1.0/\0".getBytes(StandardCharsets.ISO_8859_1);
    private static final byte[] ICC_PREAMBLE = "ICC_PROFILE\0".getBytes(StandardCharsets.ISO_8859_1);
    private static final byte[] ADOBE_PREAMBLE = "Adobe".getBytes(StandardCharsets.ISO_8859_1);

    private JpegReader() {
    }

    /** The metadata of the JPEG data in stream; data that is no JPEG throws PngFormatException. */
    public static ActivityContext read(InputStream stream) throws IOException, PngFormatException {
        SegmentData segmentData;
        try {
            segmentData = ArchiveWalker.readJpegSegments(new DataReader(stream), SEGMENT_TYPES);
        } catch (ImageFormatException e) {
            throw new PngFormatException(e.getMessage(), e);
        }
        ActivityContext metadata = new ActivityContext((byte) 27);
        for (byte[] segment : segments(segmentData, SegmentType.SOF0)) {
            JpegFrameDirectory directory = new JpegFrameDirectory();
            directory.putInt(-3, SegmentType.SOF0.code & 0x0F);
            if (segment.length < 6) {
                directory.setError("JPEG frame header too short");
            } else {
                directory.putInt(0, segment[0] & 0xFF);
                directory.putInt(1, readUnsignedShort(segment, 1));
                directory.putInt(3, readUnsignedShort(segment, 3));
                int components = segment[5] & 0xFF;
                directory.putInt(5, components);
                // Each component: id, sampling factors and quantization table number.
                for (int i = 0; i < components && i < 4 && 6 + i * 3 + 3 <= segment.length; i++) {
                    directory.putBytes(6 + i, Arrays.copyOfRange(segment, 6 + i * 3, 9 + i * 3));
                }
            }
            metadata.attach(directory);
        }
        for (byte[] segment : segments(segmentData, SegmentType.COM)) {
            JpegCommentDirectory directory = new JpegCommentDirectory();
            directory.putText(0, new String(segment, StandardCharsets.ISO_8859_1));
            metadata.attach(directory);
        }
        for (byte[] segment : segments(segmentData, SegmentType.APP1)) {
            if (startsWith(segment, XMP_PREAMBLE)) {
                byte[] packet = Arrays.copyOfRange(segment, XMP_PREAMBLE.length, segment.length);
                ExtensionHandler.handleTrailer(packet, packet.length, metadata);
            }
        }
        // An ICC profile may span several APP2 segments, each with its sequence number and the
        // count after the preamble; they are joined in file order.
        java.io.ByteArrayOutputStream profile = new java.io.ByteArrayOutputStream();
        for (byte[] segment : segments(segmentData, SegmentType.APP2)) {
            int start = ICC_PREAMBLE.length + 2;
            if (startsWith(segment, ICC_PREAMBLE) && segment.length > start) {
                profile.write(segment, start, segment.length - start);
            }
        }
        if (profile.size() > 0) {
            ExtensionHandler.handleBody(new OffsetByteArray(0, profile.toByteArray()), metadata);
        }
        for (byte[] segment : segments(segmentData, SegmentType.APPE)) {
            if (startsWith(segment, ADOBE_PREAMBLE) && segment.length >= 12) {
                JpegDirectory directory = new JpegDirectory();
                directory.putInt(0, readUnsignedShort(segment, 5));
                directory.putInt(1, readUnsignedShort(segment, 7));
                directory.putInt(2, readUnsignedShort(segment, 9));
                directory.putInt(3, segment[11] & 0xFF);
                metadata.attach(directory);
            }
        }
        return metadata;
    }

    /** The kept segments of the type, in file order. */
    private static List<byte[]> segments(SegmentData segmentData, SegmentType type) {
        List<byte[]> list = (List<byte[]>) segmentData.segments.get(type.code);
        return list != null ? list : java.util.Collections.<byte[]>emptyList();
    }

    private static boolean startsWith(byte[] data, byte[] prefix) {
        if (data.length < prefix.length) {
            return false;
        }
        for (int i = 0; i < prefix.length; i++) {
            if (data[i] != prefix[i]) {
                return false;
            }
        }
        return true;
    }

    private static int readUnsignedShort(byte[] data, int offset) {
        return (data[offset] & 0xFF) << 8 | data[offset + 1] & 0xFF;
    }
}
