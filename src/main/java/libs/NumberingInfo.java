package libs;

import java.util.Map;

/**
 * The numbering of a document: abstract lists by id ({@link ReferenceContext}s), lists by id
 * ({@link NumberingValue}s) and the numbering styles abstract lists can link to.
 */
public final class NumberingInfo implements ReferenceResolver {
    public final Map abstractNums;
    public final Map nums;
    public final NumberingBuilder styles;

    /** The numbering of a document without a numbering part: no lists. */
    public static final NumberingInfo EMPTY = new NumberingInfo(java.util.Collections.emptyMap(), java.util.Collections.emptyMap(),
            new NumberingBuilder(java.util.Collections.emptyMap()));

    public NumberingInfo(Map abstractNums, Map nums, NumberingBuilder styles) {
        this.abstractNums = abstractNums;
        this.nums = nums;
        this.styles = styles;
    }

    @Override
    public DocxValue resolve(String numId, String level) {
        NumberingValue num = (NumberingValue) this.nums.get(numId);
        if (num == null) {
            return DocxValue.EMPTY;
        }
        Object abstractNumId = num.abstractNumId instanceof DocxValue ? ((DocxValue) num.abstractNumId).value : num.abstractNumId;
        ReferenceContext abstractNum = (ReferenceContext) this.abstractNums.get(abstractNumId);
        if (abstractNum == null) {
            return DocxValue.EMPTY;
        }
        return (DocxValue) new MultiTask(this, level, (byte) 21).apply(abstractNum);
    }

    @Override
    public DocxValue findStyle(String styleId) {
        return this.styles.findStyle(styleId);
    }
}
