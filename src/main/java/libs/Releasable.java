/*
 * Declares one method, release, taking no arguments and returning nothing.
 */
package libs;

public interface Releasable {
   void release();
}
