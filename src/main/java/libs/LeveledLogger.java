/*
 * A logger enables a rank when its own rank weighs at least as much.
 */
package libs;

public abstract class LeveledLogger implements TraceLogger {
    public final int rank;
    public LeveledLogger(int rank) {
        this.rank = rank;
    }
    @Override
    public boolean isEnabled(int rank) {
        return BuilderUtil.weight(this.rank) >= BuilderUtil.weight(rank);
    }
}
