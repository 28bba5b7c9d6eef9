package libs;

/** Two values taken together, equal to another pair holding equal values (a table cell's row and column). */
public final class PairEntry {
    public final Object first;
    public final Object second;

    public PairEntry(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PairEntry)) {
            return false;
        }
        PairEntry other = (PairEntry) obj;
        return ExifWebpUtils.equalsNullSafe(this.first, other.first) && ExifWebpUtils.equalsNullSafe(this.second, other.second);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {this.first, this.second});
    }

    @Override
    public String toString() {
        return "(" + this.first + ", " + this.second + ")";
    }
}
