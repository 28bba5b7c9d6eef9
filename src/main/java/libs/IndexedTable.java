/*
 * BinaryTable over a ByteSource with public header fields for label, version, counts, flag bits,
 * offset arrays and total size.
 */
package libs;

import java.io.IOException;

public final class IndexedTable extends BinaryTable {
    public String label;
    public int version;
    public int rowCount;
    public int columnCount;
    public int flagBits;
    public int[] columnOffsets;
    public int[] entryOffsets;
    public long totalSize;

    public IndexedTable(ByteSource byteSource) throws IOException {
        super(byteSource);
    }
}
