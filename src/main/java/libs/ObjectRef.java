package libs;

/**
 * The number and generation of an indirect PDF object ("12 0 R").
 */
public final class ObjectRef implements Comparable<ObjectRef> {
    public final long number;
    public final int generation;

    public ObjectRef(long number, int generation) {
        this.number = number;
        this.generation = generation;
    }

    @Override
    public int compareTo(ObjectRef other) {
        int c = Long.compare(number, other.number);
        return c != 0 ? c : Integer.compare(generation, other.generation);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ObjectRef && ((ObjectRef) o).number == number && ((ObjectRef) o).generation == generation;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(number) * 31 + generation;
    }

    @Override
    public String toString() {
        return number + " " + generation + " R";
    }
}
