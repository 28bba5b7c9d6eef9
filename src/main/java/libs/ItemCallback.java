package libs;

/**
 * Single-method callback that receives a ThumbHost.
 */
public interface ItemCallback {
    void onItem(ThumbHost thumbHost);
}
