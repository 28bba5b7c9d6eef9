package libs;

/**
 * Where a parser puts what it reads: the object in target (the document header, the list of
 * layers or the colour planes).
 */
public final class TargetHolder {
    public Object target;

    public TargetHolder(Object target) {
        this.target = target;
    }
}
