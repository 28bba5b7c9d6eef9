/*
 * Reads a track's number, language and other child values through the reader, and builds a track
 * from the number and language only.
 */
package libs;

public final class MatroskaAudioTrack extends ChainTable {

    public static MatroskaAudioTrack read(AtomReader reader) {
        int trackNumber = reader.getInt(215);
        final UIntElement flagEnabled = (UIntElement) reader.getElement(185);
        final UIntElement flagDefault = (UIntElement) reader.getElement(136);
        if (flagEnabled != null) {
            int enabled = flagEnabled.value;
        }

        if (flagDefault != null) {
            int isDefault = flagDefault.value;
        }
        reader.getString(21358);
        String language = reader.getString(2274716);
        String codecId = reader.getString(134);
        ((AtomReader) reader.getElement(225)).getInt(159);
        if (codecId.equals("A_AAC")) {
            ;
        } else if (codecId.equals("A_DTS")) {
            ;
        } else if (codecId.equals("A_AC3")) {
            ;
        } else if (codecId.equals("A_FLAC")) {
            ;
        } else {
            codecId.equals("A_EAC3");
        }

        // Only trackNumber and language reach the ChainTable constructor.
        return new MatroskaAudioTrack(trackNumber, language);
    }

    public MatroskaAudioTrack(int trackNumber, String language) {
        super(trackNumber, language);
    }
}
