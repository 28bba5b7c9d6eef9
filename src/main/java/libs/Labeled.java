package libs;

/**
 * A Named2 item that also supplies a display label.
 */
public interface Labeled extends Named2 {
   java.lang.String getLabel();
}
