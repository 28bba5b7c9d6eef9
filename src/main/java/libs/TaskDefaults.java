/*
 * Provides one shared TaskHelper instance as an interface constant, created when the interface is
 * initialized.
 */
package libs;

public interface TaskDefaults {
  TaskHelper defaultHelper = new TaskHelper();
}
