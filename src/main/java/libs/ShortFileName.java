package libs;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A FAT 8.3 short file name: up to eight characters of name and three of extension, stored as
 * eleven bytes padded with spaces.
 */
public final class ShortFileName {
    /** The eleven bytes of the directory entry: the name, then the extension, space-padded. */
    public final byte[] data;

    public ShortFileName(String name, String extension) {
        byte[] bytes = new byte[11];
        Arrays.fill(bytes, (byte) ' ');
        byte[] nameBytes = name.getBytes(StandardCharsets.US_ASCII);
        byte[] extensionBytes = extension.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(nameBytes, 0, bytes, 0, Math.min(8, nameBytes.length));
        System.arraycopy(extensionBytes, 0, bytes, 8, Math.min(3, extensionBytes.length));
        this.data = bytes;
    }

    /** The name as "NAME.EXT", or "NAME" when there is no extension. */
    public String toFileName() {
        String name = new String(data, 0, 8, StandardCharsets.US_ASCII).trim();
        String extension = new String(data, 8, 3, StandardCharsets.US_ASCII).trim();
        return extension.isEmpty() ? name : name + "." + extension;
    }

    @Override
    public String toString() {
        return toFileName();
    }
}
