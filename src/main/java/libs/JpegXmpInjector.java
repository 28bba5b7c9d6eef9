package libs;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

public abstract class JpegXmpInjector {
    public static final byte[] XAP_NAMESPACE;
    public static final byte[] EXTENSION_NAMESPACE;
    public static final byte[] XMP_HEADER;
    public static final byte[] XPACKET_HEADER;
    public static final byte[] UTF8_BOM;

    public static boolean startsWithIgnoreCase(byte[] data, int startIndex, byte[] prefix) {
        if (data.length - startIndex < prefix.length) {
            return false;
        } else {
            for(int i = 0; i < prefix.length; ++i) {
                byte b1 = data[i + startIndex];
                byte b2 = prefix[i];
                if (b1 >= 65 && b1 <= 90) {
                    b1 = (byte)(b1 + 32);
                }

                if (b2 >= 65 && b2 <= 90) {
                    b2 = (byte)(b2 + 32);
                }

                if (b1 != b2) {
                    return false;
                }
            }

            return true;
        }
    }

    public static void injectXmp(UncheckedBufferedInputStream input, OutputStream output, java.lang.String xmpPacket) throws IOException {
        byte[] app1Segment = null;
        if (!StringUtils2.isEmpty(xmpPacket)) {
            byte[] xmpBytes = StringUtils2.toBytesSafely(xmpPacket, Charsets.UTF_8);
            int segmentLength = XAP_NAMESPACE.length + xmpBytes.length + 2;
            ByteBuffer2 segmentBuilder = new ByteBuffer2();
            segmentBuilder.write(255);
            segmentBuilder.write(225);
            segmentBuilder.write(segmentLength >> 8 & 255);
            segmentBuilder.write(segmentLength & 255);
            segmentBuilder.write(XAP_NAMESPACE);
            segmentBuilder.write(xmpBytes);
            app1Segment = segmentBuilder.toByteArray();
        }

        if (input.read() == 255 && input.read() == 216) {
            output.write(255);
            output.write(216);
            boolean xmpWritten = false;

            while(true) {
                int first = input.read();
                if (first == -1) {
                    return;
                }
                int second = input.read();
                if (second == -1) {
                    return;
                }

                // Only markers other than RSTn and the 0x00/0x01 codes are followed by a segment
                if (first == 255 && (second < 208 || second > 215) && second != 0 && second != 1) {
                    if (second != 218 && second != 217) {
                        int length = input.read() << 8 | input.read();
                        if (length < 2) {
                            ErrorLog.error("Invalid segment length.");
                            return;
                        }

                        int dataLength = length - 2;
                        byte[] data = new byte[dataLength];
                        int offset = 0;

                        int read;
                        while(offset < dataLength && (read = input.read(data, offset, dataLength - offset)) != -1) {
                            offset += read;
                        }

                        if (offset < dataLength) {
                            ErrorLog.error("Unexpected end of stream while reading segment payload.");
                            return;
                        }

                        if (second == 225) {
                            int startIndex = 0;
                            if (dataLength > UTF8_BOM.length && data[0] == UTF8_BOM[0] && data[1] == UTF8_BOM[1] && data[2] == UTF8_BOM[2]) {
                                startIndex = UTF8_BOM.length;
                            }

                            // Existing XMP segments are dropped; the new one takes the place of the first
                            if (startsWithIgnoreCase(data, startIndex, XAP_NAMESPACE) || startsWithIgnoreCase(data, startIndex, EXTENSION_NAMESPACE) || startsWithIgnoreCase(data, startIndex, XMP_HEADER) || startsWithIgnoreCase(data, startIndex, XPACKET_HEADER)) {
                                if (!xmpWritten) {
                                    if (app1Segment != null) {
                                        output.write(app1Segment);
                                    }

                                    xmpWritten = true;
                                }
                                continue;
                            }
                        }

                        output.write(255);
                        output.write(second);
                        output.write(length >> 8 & 255);
                        output.write(length & 255);
                        output.write(data);
                        continue;
                    }

                    // Start of scan or end of image: the rest of the stream is copied unchanged
                    if (!xmpWritten && app1Segment != null) {
                        output.write(app1Segment);
                    }

                    output.write(255);
                    output.write(second);
                    byte[] buffer = new byte[131072];

                    while(true) {
                        int bytesRead = input.read(buffer, 0, 131072);
                        if (bytesRead == -1) {
                            return;
                        }

                        output.write(buffer, 0, bytesRead);
                    }
                }

                output.write(first);
                output.write(second);
            }
        } else {
            ErrorLog.error("JPEG stream must start with SOI.");
        }
    }

    static {
        Charset utf8 = Charsets.UTF_8;
        XAP_NAMESPACE = StringUtils2.toBytesSafely("http://ns.adobe.com/xap/1.0/\u0000", utf8);
        EXTENSION_NAMESPACE = StringUtils2.toBytesSafely("http://ns.adobe.com/xmp/extension/\u0000", utf8);
        XMP_HEADER = StringUtils2.toBytesSafely("XMP", utf8);
        XPACKET_HEADER = StringUtils2.toBytesSafely("<?xpacket", utf8);
        UTF8_BOM = new byte[]{-17, -69, -65};
    }
}
