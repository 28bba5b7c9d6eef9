package libs;

/**
 * Single-method interface, so a lambda can implement it.
 */
public interface DialogAction {
  void onResult(ActionResult result);
}
