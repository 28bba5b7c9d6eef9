package libs;

import java.util.List;

/**
 * Finds records of a MOBI book by their content type.
 */
public final class RecordIndex {
    private RecordIndex() {
    }

    /**
     * The index in records of the first {@link EncodedContent} of the content type (7 FLIS,
     * 8 FCIS, 10 DATP, 11 SRCS, ...), or -1 when there is none.
     */
    public static int find(int contentType, List records) {
        for (int i = 0; i < records.size(); i++) {
            if (((EncodedContent) records.get(i)).contentType == contentType) {
                return i;
            }
        }
        return -1;
    }
}
