package libs;

/**
 * A AudioTagField item that also supplies a display label.
 */
public interface Labeled extends AudioTagField {
   java.lang.String getLabel();
}
