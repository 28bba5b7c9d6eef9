package libs;

/** A numbering style: the id of the list it stands for, when it names one. */
public final class ReferenceTarget {
    public final DocxValue target;

    public ReferenceTarget(DocxValue target) {
        this.target = target;
    }
}
