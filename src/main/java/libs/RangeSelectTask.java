package libs;

/**
 * Selects the items from start to end (both included) in a grid's adapter; the work is that of
 * ListRangeTask without its preparation step.
 */
public final class RangeSelectTask implements Action3 {
    public final ListRangeTask range;

    public RangeSelectTask(GridBase adapter, int start, int end) {
        this.range = new ListRangeTask(adapter, false, Math.min(start, end), Math.max(start, end));
    }

    @Override
    public boolean invoke(Object... args) {
        return range.invoke(args);
    }
}
