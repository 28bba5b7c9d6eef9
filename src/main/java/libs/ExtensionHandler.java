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
