package libs;

import java.util.List;
import java.util.stream.Collector;
import java.util.stream.Collectors;

/**
 * Collectors of streams; the work is {@link Collectors}'.
 */
public final class Collect {
    private Collect() {
    }

    /** Gathers a stream's elements into a list, in order. */
    public static <T> Collector<T, ?, List<T>> toList() {
        return Collectors.toList();
    }
}
