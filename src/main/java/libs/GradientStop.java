package libs;

/**
 * A gradient stop ("stop"): where along the gradient its colour applies.
 */
public final class GradientStop extends ResultItem {
    /** The offset, 0 to 1. */
    public Float offset;

    @Override
    public java.lang.String getNodeName() {
        return "stop";
    }
}
