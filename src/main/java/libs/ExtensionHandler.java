package libs;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Reads the metadata that a GIF application extension carries: an XMP packet ("XMP DataXMP")
 * or an ICC colour profile ("ICCRGBG1012"). Each becomes a directory handed to the sink.
 */
public final class ExtensionHandler {

    private ExtensionHandler() {
    }

    /**
     * The XMP packet is the first {@code length} bytes of {@code data}, read as UTF-8; the bytes
     * after it (the extension's trailer) are not part of it.
     */
    public static void handleTrailer(byte[] data, int length, BlockSink sink) {
        XmpDirectory directory = new XmpDirectory();
        directory.putText(XmpDirectory.TAG_XMP, new String(data, 0, length, StandardCharsets.UTF_8));
        sink.accept(directory);
    }

    /**
     * An ICC profile: its header gives the profile size (bytes 0-3), the device class (12-15),
     * the colour space (16-19) and the connection space (20-23); the whole profile is kept too.
     * A profile shorter than its 128-byte header gives an error block.
     */
    public static void handleBody(OffsetByteArray profile, BlockSink sink) {
        if (profile.length() < 128) {
            sink.accept(new ErrorBlock("ICC profile too short: " + profile.length() + " bytes"));
            return;
        }
        IccDirectory directory = new IccDirectory();
        byte[] size = profile.copyRange(0, 4);
        directory.putInt(IccDirectory.TAG_PROFILE_SIZE, (size[0] & 255) << 24 | (size[1] & 255) << 16
                | (size[2] & 255) << 8 | (size[3] & 255));
        directory.putText(IccDirectory.TAG_DEVICE_CLASS, new String(profile.copyRange(12, 4), StandardCharsets.ISO_8859_1).trim());
        directory.putText(IccDirectory.TAG_COLOR_SPACE, new String(profile.copyRange(16, 4), StandardCharsets.ISO_8859_1).trim());
        directory.putText(IccDirectory.TAG_CONNECTION_SPACE, new String(profile.copyRange(20, 4), StandardCharsets.ISO_8859_1).trim());
        directory.putBytes(IccDirectory.TAG_PROFILE, profile.copyRange(0, (int) profile.length()));
        sink.accept(directory);
    }

    /** Same as {@link #handleTrailer}: an XMP packet, as a TIFF file's XMP tag carries it. */
    public static void handleBytes(byte[] data, int length, BlockSink sink) { handleTrailer(data, length, sink); }

    /** Same as {@link #handleBody}: an ICC profile, as a TIFF file's ICC tag carries it. */
    public static void handleArrayReader(OffsetByteArray profile, BlockSink sink) { handleBody(profile, sink); }

    /**
     * Photoshop image resources, length bytes from the reader: each block is a signature
     * ("8BIM"), a 16-bit resource id, a Pascal name padded to even length, a 32-bit size and the
     * data padded to even length. Each resource's data is kept under its id; a bad block ends
     * the reading with an error on the directory.
     */
    public static void handleReader(ByteReader2 reader, int length, BlockSink sink) {
        PhotoshopDirectory directory = new PhotoshopDirectory();
        sink.accept(directory);
        int end = reader.index + length;
        try {
            while (reader.index < end) {
                String signature = new String(reader.readBytes(4), StandardCharsets.ISO_8859_1);
                if (!signature.equals("8BIM")) {
                    directory.setError("Invalid Photoshop resource signature: " + signature);
                    return;
                }
                int id = reader.readUnsignedShort();
                int nameLength = reader.readByte();
                reader.skip(nameLength);
                // The name, with its length byte, is padded to an even length.
                if ((nameLength + 1) % 2 != 0) {
                    reader.skip(1);
                }
                int size = reader.readInt();
                if (size < 0 || reader.index + size > end) {
                    directory.setError("Invalid Photoshop resource size: " + size);
                    return;
                }
                directory.putBytes(id, reader.readBytes(size));
                if (size % 2 != 0 && reader.index < end) {
                    reader.skip(1);
                }
            }
        } catch (java.io.IOException e) {
            directory.setError("Unable to read Photoshop resources: " + e.getMessage());
        }
    }

    /** The Photoshop image resources a file carries, each by its resource id. */
    public static final class PhotoshopDirectory extends BaseDirectory {
        public static final HashMap tagNames = new HashMap();

        public PhotoshopDirectory() {
            this.descriptor = new TagDescriptor(this, (byte) 0);
        }

        @Override
        public String getName() {
            return "Photoshop";
        }

        @Override
        public HashMap getTagNameMap() {
            return tagNames;
        }
    }

    /** The XMP packet a file carries, as text. */
    public static final class XmpDirectory extends BaseDirectory {
        public static final int TAG_XMP = 1;
        public static final HashMap tagNames = new HashMap();

        static {
            tagNames.put(TAG_XMP, "XMP Value");
        }

        public XmpDirectory() {
            this.descriptor = new TagDescriptor(this, (byte) 0);
        }

        @Override
        public String getName() {
            return "XMP";
        }

        @Override
        public HashMap getTagNameMap() {
            return tagNames;
        }
    }

    /** The ICC colour profile a file carries: the fields of its header and the profile itself. */
    public static final class IccDirectory extends BaseDirectory {
        public static final int TAG_PROFILE_SIZE = 0;
        public static final int TAG_DEVICE_CLASS = 12;
        public static final int TAG_COLOR_SPACE = 16;
        public static final int TAG_CONNECTION_SPACE = 20;
        public static final int TAG_PROFILE = 128;
        public static final HashMap tagNames = new HashMap();

        static {
            tagNames.put(TAG_PROFILE_SIZE, "Profile Size");
            tagNames.put(TAG_DEVICE_CLASS, "Class");
            tagNames.put(TAG_COLOR_SPACE, "Color space");
            tagNames.put(TAG_CONNECTION_SPACE, "Profile Connection Space");
            tagNames.put(TAG_PROFILE, "ICC Profile");
        }

        public IccDirectory() {
            this.descriptor = new TagDescriptor(this, (byte) 0);
        }

        @Override
        public String getName() {
            return "ICC Profile";
        }

        @Override
        public HashMap getTagNameMap() {
            return tagNames;
        }
    }
}
