package libs;

import java.io.File;
import java.util.ArrayList;

/**
 * The font folders of a platform by kind: 0 Android, 1 macOS, 2 OS/400, any other a Unix
 * (X11) system. Only folders that exist are given.
 */
public final class UnixFontDirectories implements FontDirectories {
    public final byte kind;

    public UnixFontDirectories(byte kind) {
        this.kind = kind;
    }

    /** The candidate folders of this kind, whether they exist or not. */
    public String[] candidates() {
        String home = System.getProperty("user.home", "");
        switch (kind) {
            case 0:
                return new String[]{"/system/fonts"};
            case 1:
                return new String[]{home + "/Library/Fonts/", "/Library/Fonts/", "/System/Library/Fonts/", "/Network/Library/Fonts/"};
            case 2:
                return new String[]{"/QIBM/ProdData/OS400/Fonts"};
            default:
                return new String[]{home + "/.fonts", "/usr/local/fonts", "/usr/local/share/fonts", "/usr/share/fonts",
                        "/usr/X11R6/lib/X11/fonts"};
        }
    }

    @Override
    public ArrayList getDirectories() {
        ArrayList directories = new ArrayList();
        for (String path : candidates()) {
            File directory = new File(path);
            if (directory.exists() && directory.canRead()) {
                directories.add(directory);
            }
        }
        return directories;
    }
}
