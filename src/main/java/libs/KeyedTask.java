/*
 * Concrete TaskBase built from a TaskKey, with no behaviour of its own.
 */
package libs;

public final class KeyedTask extends TaskBase {
    public KeyedTask(TaskKey taskKey) {
        super(taskKey);
    }
}
