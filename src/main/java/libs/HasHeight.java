/*
 * Implemented by anything that reports its height as an int.
 */
package libs;

public interface HasHeight {

  int getHeight();
}
