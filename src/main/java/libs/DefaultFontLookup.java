package libs;

import java.io.File;
import java.util.ArrayList;

/**
 * The fonts installed on the device, from the system's font folders; the fallback is the first of
 * the usual default fonts found, else the first font.
 */
public final class DefaultFontLookup extends FontLookup {
    public static final DefaultFontLookup instance = new DefaultFontLookup();

    /** The default fonts tried as the fallback, in order. */
    private static final String[] FALLBACK_NAMES = {"Roboto-Regular", "DroidSans", "NotoSans-Regular", "DejaVuSans"};

    private DefaultFontLookup() {
        ArrayList directories = new UnixFontDirectories((byte) 0).getDirectories();
        for (Object directory : directories) {
            File[] files = ((File) directory).listFiles();
            if (files == null) {
                continue;
            }
            for (File file : files) {
                String lower = file.getName().toLowerCase(java.util.Locale.ROOT);
                if (lower.endsWith(".ttf") || lower.endsWith(".otf") || lower.endsWith(".ttc")) {
                    FontInfoEntry entry = TrueTypeReader.readInfo(file);
                    if (entry != null && !fonts.containsKey(entry.name)) {
                        fonts.put(entry.name, entry);
                    }
                }
            }
        }
        for (String name : FALLBACK_NAMES) {
            FontInfoEntry entry = (FontInfoEntry) fonts.get(name);
            if (entry != null && (fallback = entry.getFont()) != null) {
                return;
            }
        }
        for (Object entry : fonts.values()) {
            if ((fallback = ((FontInfoEntry) entry).getFont()) != null) {
                return;
            }
        }
    }
}
