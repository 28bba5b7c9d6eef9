package libs;

/**
 * The dimension of a popup menu row by the name the toolbar uses; the id is the one
 * {@link DimenIds} holds.
 */
public abstract class NumIds {
    public static int popup_item_height = DimenIds.popup_item_height;
}
