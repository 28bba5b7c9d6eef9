/*
 * Declares a source that reads a Map, given a BlockSink, and may throw IOException.
 */
package libs;

import java.io.IOException;

public interface MapSource {
    java.util.Map readMap(BlockSink p0) throws IOException;
}
