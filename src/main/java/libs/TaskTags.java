package libs;

/**
 * Marks the thread a job runs on with the job's tag, so the log and thread dumps show which job
 * a worker thread does.
 */
public final class TaskTags {

    private TaskTags() {
    }

    /**
     * Names the current thread after the tag.
     */
    public static void start(String tag) {
        Thread.currentThread().setName(tag);
    }
}
