package libs;

import java.util.LinkedHashSet;

/**
 * Something that hands out a {@link ChunkSink}: prepare readies it, collect adds what it
 * depends on to a set.
 */
public interface WriterSource {
    void collect(LinkedHashSet set);

    void prepare();

    ChunkSink getWriter();
}
