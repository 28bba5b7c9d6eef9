package libs;

public interface ProgressListener2 {
    /**
     * Receives progress as a float; this interface sets no range for v.
     */
    void onProgress2(float v);
}
