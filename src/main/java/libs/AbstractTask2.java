/*
 * Base type for runnable tasks that declares no members of its own.
 */
package libs;

public abstract class AbstractTask2 implements Runnable {
}
