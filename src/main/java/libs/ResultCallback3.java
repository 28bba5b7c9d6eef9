package libs;

/**
 * Single-method interface, so a lambda can implement it.
 */
public interface ResultCallback3 {
  void onResult(ActionResult result);
}
