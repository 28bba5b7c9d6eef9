package libs;

import java.util.function.Function;

/**
 * Maps the parts of a document: kind 11 reads the numbering part (a DocxElement) with the
 * document's numbering styles into a NumberingInfo; kind 12 gives a candidate part path (a String
 * or a DocxValue holding one) without its leading "/" when the package holds that part, and null
 * when it does not.
 */
public final class DocxMapper implements Function, ValueMapper {
    public final Object source;
    public final byte kind;

    public DocxMapper(Object source, byte kind) {
        this.source = source;
        this.kind = kind;
    }

    @Override
    public Object apply(Object value) {
        if (this.kind == 11) {
            DocxStyles styles = (DocxStyles) this.source;
            return new LambdaGroup(new NumberingBuilder(styles.numberingStyles), (byte) 11).apply(value);
        }
        Object path = value instanceof DocxValue ? ((DocxValue) value).value : value;
        String part = ListOps.normalizePartName((String) path);
        return ((DocxArchive) this.source).entries.containsKey(part) ? part : null;
    }
}
