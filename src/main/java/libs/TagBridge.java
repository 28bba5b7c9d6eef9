package libs;

import com.fenbemex.addons.Tagger;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

/** Carries the tag data of a track out of its file. */
public final class TagBridge {
    private TagBridge() {
    }

    /**
     * Writes the artwork the tag holds into folder as name plus the image's extension (".png"
     * for a PNG, ".jpg" otherwise). A tag without artwork writes nothing.
     */
    public static void exportData(Object tag, String folder, String name) throws IOException {
        Object[] artwork = Tagger.getArtwork(tag);
        if (artwork == null || !(artwork[1] instanceof byte[])) {
            return;
        }
        String mimeType = artwork[0] == null ? "" : artwork[0].toString().toLowerCase(Locale.ROOT);
        String extension = mimeType.contains("png") ? ".png" : ".jpg";
        String path = StringUtils2.joinPath(folder, name + extension);
        FileInfo target = FileInfo.create(path, "", ConnectionManager.get(path), false);
        OutputStream out = target.openOutput(false);
        try {
            out.write((byte[]) artwork[1]);
        } finally {
            out.close();
        }
    }
}
