package libs;

public interface RulerChangeListener {
    /**
     * Receives progress as a float; this interface sets no range for v.
     */
    void onRulerChanged(float v);
}
