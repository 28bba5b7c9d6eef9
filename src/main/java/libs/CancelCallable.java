package libs;

/** Asked again and again during a long job: true means the job is to stop. */
public interface CancelCallable {
    boolean call();
}
