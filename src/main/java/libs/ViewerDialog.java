/*
 * A final BaseViewerDialog that adds and overrides nothing.
 */
package libs;

public final class ViewerDialog extends BaseViewerDialog
{
}
