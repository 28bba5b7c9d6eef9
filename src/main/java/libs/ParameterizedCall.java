/*
 * Pairs an async task with the argument array for it; the array is stored as passed, not copied.
 */
package libs;

public final class ParameterizedCall {

    public final AsyncTaskBase task;

    public final Object[] args;

    public ParameterizedCall(AsyncTaskBase asyncTask, Object... objArr) {
        this.task = asyncTask;
        this.args = objArr;
    }
}
