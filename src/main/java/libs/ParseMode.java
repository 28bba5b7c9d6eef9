package libs;

import java.util.HashMap;

/** How the boxes of an MP4 file are read: which box class each box type becomes. */
public class ParseMode extends BoxFactory {
    /** Reads the top boxes of a file: "ftyp" as the file type, "moov" as the movie (a box of boxes). */
    public static final ParseMode DEFAULT = new ParseMode(topBoxes());

    public ParseMode(TypeRegistry registry) {
        super(registry);
    }

    private static TypeRegistry topBoxes() {
        TypeRegistry registry = new HashRegistry((byte) 0);
        ((HashMap) registry.types).put("ftyp", FileTypeBox.class);
        ((HashMap) registry.types).put("moov", WrappedSource.class);
        return registry;
    }
}
