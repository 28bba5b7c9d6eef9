package libs;

import java.util.Map;

/** The numbering of a document: list id to the abstract list it uses, and the abstract lists by id. */
public final class DocxContext {
    public final Map nums;
    public final Map abstractNums;

    public DocxContext(Map nums, Map abstractNums) {
        this.nums = nums;
        this.abstractNums = abstractNums;
    }
}
