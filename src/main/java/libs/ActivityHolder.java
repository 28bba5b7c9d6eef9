package libs;

/**
 * A running job as the progress notification shows it: its id, the state it is in, the line of
 * details under its title, and whether it has ended. {@link TagHelper} binds one to its progress
 * view and keeps that view's task id on it.
 */
public class ActivityHolder {
    /** The job's id, which the progress view keeps to know whose progress it shows. */
    public int id;
    /** The job's state, as the progress view shows it. */
    public int state;
    /** The line of details shown under the job's title. */
    public String details;
    /** Set once the job has ended, successfully or not. */
    public volatile boolean finished;

    /** True once the job has ended: its progress is no longer shown. */
    public boolean isFinished() {
        return finished;
    }
}
