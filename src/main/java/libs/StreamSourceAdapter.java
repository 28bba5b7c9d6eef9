/*
 * One class serves as several unrelated callbacks, chosen by which interface method is called and,
 * for map, by kind. first and second hold the two captured objects, and each method casts them to
 * the types it expects. map opens a stream slice, the one-argument apply turns a DOCX element's
 * relation into an image check, and the two-argument apply rebuilds a table row.
 */
package libs;

import com.fenbemex.widgets.MiEditor;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public final class StreamSourceAdapter implements ValueMapper, Combiner, Marker15, PositionMapper {
    /**
     * Selects map's branch: 3 reads a SaveAsTask's temporary file, and any other value reads an
     * ApkLoader archive entry.
     */
    public final byte kind;
    public final java.lang.Object first;
    public final java.lang.Object second;

    public StreamSourceAdapter(java.lang.Object obj, java.lang.Object obj2, byte b) {
        this.kind = b;
        this.first = obj;
        this.second = obj2;
    }

    /**
     * A captured object of the wrong type makes the casts throw ClassCastException.
     */
    @Override
    public StreamSlice map(long j) {
        java.lang.Object obj = this.second;
        java.lang.Object obj2 = this.first;
        switch (this.kind) {
            case 3:
                SaveAsTask task = (SaveAsTask) obj2;
                MiEditor miEditor = (MiEditor) obj;
                // The stream opens at offset j, but the slice length is still the whole temporary
                // file's size, with the editor file's timestamp.
                InputStream stream = task.tempFile.openStream(j);
                long j2 = task.tempFile.size;
                return new StreamSlice(stream, j2, miEditor.file.timestamp);
            default:
                ApkLoader apkLoader = (ApkLoader) obj2;
                ZipEntryHeader entry = (ZipEntryHeader) obj;
                StreamSlice streamSlice = null;
                try {
                    // The entry is opened at offset 0 whatever j is, and any failure answers null.
                    InputStream entryStream = apkLoader.archive.openEntryStream(entry, 0L);
                    long j3 = entry.size;
                    long dosTime = entry.getDosTime();
                    streamSlice = new StreamSlice(entryStream, j3, dosTime);
                    return streamSlice;
                } catch (Throwable th) {
                    return streamSlice;
                }
        }
    }

    @Override
    public java.lang.Object apply(java.lang.Object obj) {
        DocxImageChecker docxImageChecker = (DocxImageChecker) this.first;
        DocxValue docxValue = (DocxValue) this.second;
        DocxElement docxElement = (DocxElement) obj;
        // A missing attribute becomes an empty value, and r:embed wins when both are present.
        DocxValue embed = DocxValue.ofNullable(docxElement.attributes.get("r:embed"));
        DocxValue link = DocxValue.ofNullable(docxElement.attributes.get("r:link"));
        if (embed.isPresent()) {
            java.lang.String resolvePartPath = docxImageChecker.resolvePartPath((java.lang.String) embed.get());
            return docxImageChecker.checkImageType(resolvePartPath, docxValue, new EmbeddedImageSource(docxImageChecker, resolvePartPath, (byte) 0));
        } else if (link.isPresent()) {
            java.lang.String target = docxImageChecker.rels.resolve((java.lang.String) link.get());
            return docxImageChecker.checkImageType(target, docxValue, new ExternalImageSource(docxImageChecker, target));
        } else {
            // An element with neither relation answers ItemPartition.EMPTY.
            return ItemPartition.EMPTY;
        }
    }

    /**
     * Rebuilds a row: each cell is looked up by the pair (obj, cell index). Cells whose pair is in
     * first are dropped, and the rest take their number from second.
     */
    @Override
    public java.lang.Object apply(java.lang.Object obj, java.lang.Object obj2) {
        HashSet hashSet = (HashSet) this.first;
        HashMap hashMap = (HashMap) this.second;
        Integer num = (Integer) obj;
        TableRowRenderer tableRowRenderer = (TableRowRenderer) ((ItemListSource) obj2);
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < tableRowRenderer.items.size(); i++) {
            TableCellNode cell = (TableCellNode) tableRowRenderer.items.get(i);
            Integer num2 = i;
            PairEntry entry = new PairEntry(num, num2);
            if (!hashSet.contains(entry)) {
                // E.g. obj 2 and cell index 0 form the pair (2, 0). Unless that pair is in the
                // set, the cell keeps its colspan and children and takes the number mapped to (2,
                // 0).
                arrayList.add(new TableCellNode(((Integer) DocxValue.ofNullable(hashMap.get(entry)).get()).intValue(), cell.colspan, cell.children));
            }
        }
        // The new row keeps the original row's flag.
        return new TableRowRenderer(arrayList, tableRowRenderer.flag);
    }
}
