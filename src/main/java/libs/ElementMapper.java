package libs;

/** Maps each element of a {@link ClosableSequence} to another. */
public interface ElementMapper extends ValueMapper {
}
