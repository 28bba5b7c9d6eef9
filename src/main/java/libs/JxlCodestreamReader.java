package libs;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Reads the headers at the start of a JPEG XL codestream (ISO/IEC 18181-1), after its 0xFF 0x0A
 * signature: the size header, the image metadata and, when no ICC profile or preview frame comes
 * before it, the header of the first frame. Fields are read least significant bit first.
 */
public final class JxlCodestreamReader {
    private final DataInputStream in;
    private int current;
    private int bitsLeft;

    public JxlCodestreamReader(DataInputStream in) {
        this.in = in;
    }

    /**
     * The headers as a Dispatcher: primary the image size (a Size), secondary the image metadata
     * (a JxlImageMetadata), tertiary the first frame (a PlayerListener whose width is the frame type
     * plus one, 0 when the frame could not be reached, whose height is the encoding, 0 VarDCT or
     * 1 modular, and whose player is the number of passes).
     */
    public static Dispatcher read(DataInputStream in) throws IOException {
        return new JxlCodestreamReader(in).readHeaders();
    }

    public Dispatcher readHeaders() throws IOException {
        Size size = readSizeHeader();
        JxlImageMetadata metadata = new JxlImageMetadata();
        metadata.count = 1;
        metadata.owner = new DialogHost((byte) 0);
        metadata.owner.bitDepth = 8;
        metadata.settings = new ColorEncoding();
        metadata.children = new ArrayList();
        metadata.flagB = true;
        int extraChannels = 0;
        if (!readBool()) {
            boolean extraFields = readBool();
            if (extraFields) {
                metadata.count = 1 + readBits(3);
                metadata.flagG = readBool();
                if (metadata.flagG) {
                    metadata.leftStream = readSizeHeader();
                }
                metadata.flagE = readBool();
                if (metadata.flagE) {
                    metadata.rightStream = readPreviewHeader();
                }
                metadata.flagF = readBool();
                if (metadata.flagF) {
                    ExtraChannelInfo animation = new ExtraChannelInfo();
                    animation.second = readU32(0, 100, 0, 1000, 10, 1, 30, 1);
                    animation.third = readU32(0, 1, 0, 1001, 8, 1, 10, 1);
                    animation.first = readU32(0, 0, 3, 0, 16, 0, 32, 0);
                    animation.hasTimecodes = readBool();
                    metadata.handler = animation;
                }
            }
            metadata.owner.bitDepth = readBitDepth();
            readBool();
            extraChannels = readU32(0, 0, 0, 1, 4, 2, 12, 1);
            for (int i = 0; i < extraChannels; i++) {
                metadata.children.add(readExtraChannel());
            }
            metadata.flagB = readBool();
            readColourEncoding(metadata.settings);
            if (extraFields && !readBool()) {
                // Tone mapping: intensity target, minimum nits, relative-to-max flag, linear below.
                readBits(16);
                readBits(16);
                readBool();
                readBits(16);
            }
            skipExtensions();
        }
        PlayerListener frame = new PlayerListener();
        frame.player = 1;
        readTransformData(metadata.flagB);
        // An ICC profile or a preview frame would have to be decoded to reach the first frame.
        if (!metadata.settings.usesIcc && !metadata.flagE) {
            this.bitsLeft = 0;
            readFrameHeader(frame, metadata.flagB, extraChannels);
        }
        return new Dispatcher(size, metadata, frame, (byte) 0);
    }

    /** Frame type, encoding and number of passes of the frame header. */
    private void readFrameHeader(PlayerListener frame, boolean xybEncoded, int extraChannels) throws IOException {
        if (readBool()) {
            frame.width = 1;
            frame.height = 0;
            return;
        }
        int frameType = readBits(2);
        frame.width = frameType + 1;
        frame.height = readBits(1);
        long flags = readU64();
        boolean ycbcr = !xybEncoded && readBool();
        // Flag 32 is "use LF frame", which leaves out the upsampling fields.
        if ((flags & 32) == 0) {
            if (ycbcr) {
                readBits(6);
            }
            readU32(0, 1, 0, 2, 0, 4, 0, 8);
            for (int i = 0; i < extraChannels; i++) {
                readU32(0, 1, 0, 2, 0, 4, 0, 8);
            }
        }
        if (frame.height == 1) {
            readBits(2);
        }
        if (frame.height == 0 && xybEncoded) {
            readBits(6);
        }
        if (frameType != 2) {
            frame.player = readU32(0, 1, 0, 2, 0, 3, 3, 4);
        }
    }

    private Size readSizeHeader() throws IOException {
        Size size = new Size();
        boolean small = readBool();
        size.height = small ? (readBits(5) + 1) * 8 : readU32(9, 1, 13, 1, 18, 1, 30, 1);
        int ratio = readBits(3);
        if (ratio == 0) {
            size.width = small ? (readBits(5) + 1) * 8 : readU32(9, 1, 13, 1, 18, 1, 30, 1);
        } else {
            size.width = widthFor(ratio, size.height);
        }
        return size;
    }

    private Size readPreviewHeader() throws IOException {
        Size size = new Size();
        boolean div8 = readBool();
        size.height = div8 ? readU32(0, 16, 0, 32, 5, 1, 9, 33) * 8 : readU32(6, 1, 8, 65, 10, 321, 12, 1345);
        int ratio = readBits(3);
        if (ratio == 0) {
            size.width = div8 ? readU32(0, 16, 0, 32, 5, 1, 9, 33) * 8 : readU32(6, 1, 8, 65, 10, 321, 12, 1345);
        } else {
            size.width = widthFor(ratio, size.height);
        }
        return size;
    }

    /** The width a ratio code gives: 1:1, 12:10, 4:3, 3:2, 16:9, 5:4 or 2:1. */
    private static int widthFor(int ratio, int height) {
        long h = height;
        switch (ratio) {
            case 1:
                return height;
            case 2:
                return (int) (h * 12 / 10);
            case 3:
                return (int) (h * 4 / 3);
            case 4:
                return (int) (h * 3 / 2);
            case 5:
                return (int) (h * 16 / 9);
            case 6:
                return (int) (h * 5 / 4);
            default:
                return (int) (h * 2);
        }
    }

    private int readBitDepth() throws IOException {
        if (readBool()) {
            int bits = readU32(0, 32, 0, 16, 0, 24, 6, 1);
            readBits(4);
            return bits;
        }
        return readU32(0, 8, 0, 10, 0, 12, 6, 1);
    }

    /** One extra channel: its type (0 alpha) in count, a spot colour's red, green, blue and solidity in values. */
    private FloatData readExtraChannel() throws IOException {
        FloatData channel = new FloatData();
        if (readBool()) {
            return channel;
        }
        channel.count = readEnum();
        readBitDepth();
        readU32(0, 0, 0, 3, 0, 4, 3, 1);
        int nameLength = readU32(0, 0, 4, 0, 5, 16, 10, 48);
        for (int i = 0; i < nameLength; i++) {
            readBits(8);
        }
        if (channel.count == 0) {
            readBool();
        } else if (channel.count == 2) {
            channel.values = new float[4];
            for (int i = 0; i < 4; i++) {
                channel.values[i] = halfToFloat(readBits(16));
            }
        } else if (channel.count == 5) {
            readU32(0, 1, 2, 0, 4, 3, 8, 19);
        }
        return channel;
    }

    private void readColourEncoding(ColorEncoding encoding) throws IOException {
        if (readBool()) {
            return;
        }
        encoding.usesIcc = readBool();
        encoding.colorSpace = readEnum();
        if (encoding.usesIcc) {
            return;
        }
        if (encoding.colorSpace != 2) {
            encoding.whitePoint = readEnum();
            if (encoding.whitePoint == 2) {
                readCustomXy();
            }
            if (encoding.colorSpace != 1) {
                encoding.primaries = readEnum();
                if (encoding.primaries == 2) {
                    readCustomXy();
                    readCustomXy();
                    readCustomXy();
                }
            }
        }
        if (readBool()) {
            encoding.gamma = readBits(24);
            encoding.transfer = 65535;
        } else {
            encoding.transfer = readEnum();
        }
        encoding.intent = readEnum();
    }

    private void readCustomXy() throws IOException {
        readU32(19, 0, 19, 524288, 20, 1048576, 21, 2097152);
        readU32(19, 0, 19, 524288, 20, 1048576, 21, 2097152);
    }

    /** The custom transform data that follows the metadata: opsin matrix and upsampling weights. */
    private void readTransformData(boolean xybEncoded) throws IOException {
        if (readBool()) {
            return;
        }
        if (xybEncoded && !readBool()) {
            skipHalfFloats(16);
        }
        int weights = readBits(3);
        if ((weights & 1) != 0) {
            skipHalfFloats(15);
        }
        if ((weights & 2) != 0) {
            skipHalfFloats(55);
        }
        if ((weights & 4) != 0) {
            skipHalfFloats(210);
        }
    }

    private void skipHalfFloats(int count) throws IOException {
        for (int i = 0; i < count; i++) {
            readBits(16);
        }
    }

    /** The extension bits of a bundle: which extensions are present, then their payloads. */
    private void skipExtensions() throws IOException {
        long extensions = readU64();
        long total = 0;
        for (int i = 0; i < 64; i++) {
            if ((extensions & (1L << i)) != 0) {
                total += readU64();
            }
        }
        for (long i = 0; i < total; i++) {
            readBits(1);
        }
    }

    private int readEnum() throws IOException {
        return readU32(0, 0, 0, 1, 4, 2, 6, 18);
    }

    /**
     * A U32 field: two bits choose one of four distributions, each given as a bit count and an
     * offset (a bit count of 0 is the offset alone).
     */
    private int readU32(int bits0, int offset0, int bits1, int offset1, int bits2, int offset2, int bits3, int offset3) throws IOException {
        switch (readBits(2)) {
            case 0:
                return readBits(bits0) + offset0;
            case 1:
                return readBits(bits1) + offset1;
            case 2:
                return readBits(bits2) + offset2;
            default:
                return readBits(bits3) + offset3;
        }
    }

    private long readU64() throws IOException {
        switch (readBits(2)) {
            case 0:
                return 0;
            case 1:
                return 1 + readBits(4);
            case 2:
                return 17 + readBits(8);
            default:
                long value = readBits(12);
                int shift = 12;
                while (readBool()) {
                    if (shift == 60) {
                        value |= ((long) readBits(4)) << 60;
                        break;
                    }
                    value |= ((long) readBits(8)) << shift;
                    shift += 8;
                }
                return value;
        }
    }

    private boolean readBool() throws IOException {
        return readBits(1) == 1;
    }

    /** The next count bits (at most 32), least significant first. */
    private int readBits(int count) throws IOException {
        long value = 0;
        for (int i = 0; i < count; i++) {
            if (this.bitsLeft == 0) {
                int b = this.in.read();
                if (b < 0) {
                    throw new EOFException("JPEG XL header ends early");
                }
                this.current = b;
                this.bitsLeft = 8;
            }
            value |= ((long) (this.current & 1)) << i;
            this.current >>= 1;
            this.bitsLeft--;
        }
        return (int) value;
    }

    private static float halfToFloat(int bits) {
        int sign = (bits >> 15) & 1;
        int exponent = (bits >> 10) & 0x1F;
        int mantissa = bits & 0x3FF;
        float value;
        if (exponent == 0) {
            value = mantissa / 1024.0f / 16384.0f;
        } else if (exponent == 31) {
            value = mantissa == 0 ? Float.POSITIVE_INFINITY : Float.NaN;
        } else {
            value = (1 + mantissa / 1024.0f) * (float) Math.pow(2, exponent - 15);
        }
        return sign == 1 ? -value : value;
    }
}
