package libs;

/**
 * Opens a link that a dialog offers (such as a hub address) in the browser's grid.
 */
public interface RenameFlowController {
    void openLink(String url, MessageDialog dialog);
}
