package libs;

/**
 * Marks a list dialog whose rows span its full width, without the side inset dialogs get.
 */
public interface FullWidthListDialog {
}
