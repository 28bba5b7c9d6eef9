/*
 * Parses a container chunk and its nested sub-chunks, each identified by a GUID. The constructor
 * builds one instance of each parser class and maps every GUID it declares to that instance.
 * readChunks accepts only GUIDs that this reader declares. It reads the container header through
 * createChunk, then repeatedly reads a sub-chunk GUID and dispatches it either to a registered
 * parser or to NumericTagReader. Accepted results are collected per GUID in the chunk's entries
 * table, and each sub-chunk's size and position decide where the next one starts.
 */
package libs;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Logger;

public abstract class ContainerReader implements TagValue {

    public static final Logger log = Logger.getLogger("audio");

    /**
     * Maps each sub-chunk GUID to the parser instance that handles it; when two classes declare
     * the same GUID, the later class in the list wins.
     */
    public final HashMap parsers;

    /**
     * When true, a GUID that has no parser, or whose parser has already run once in this
     * container, is read by NumericTagReader and not stored. When false, every GUID that has a
     * parser is stored.
     */
    public final boolean allowDuplicates;

    public ContainerReader(List<Class<? extends TagValue>> parsers, boolean allowDuplicates) {
        this.parsers = new HashMap();
        this.allowDuplicates = allowDuplicates;

        for (Class<? extends TagValue> clazz : parsers) {
            try {
                TagValue parser = clazz.newInstance();
                AsfGuid[] buffer = parser.getGuids();
                for (int i = 0; i < buffer.length; i++) {
                    this.parsers.put(buffer[i], parser);
                }

            } catch (InstantiationException e) {
                // A class that cannot be instantiated is logged and skipped, so its GUIDs fall
                // back to NumericTagReader.
                log.severe(e.getMessage());

            } catch (IllegalAccessException e) {
                log.severe(e.getMessage());
            }
        }
    }

    /**
     * Reads past a GUID, a long and an int without using them, then builds a registry keyed by the
     * base GUID from the given position and the already read big integer.
     */
    public AbstractKeyRegistry createChunk(long p2, BigInteger guidBig, WindowedInputStream cur) throws IOException {
        StreamUtil.readGuid(cur);
        StreamUtil.readLong(cur);
        StreamUtil.readInt(cur);
        return new DefaultKeyRegistry(AsfGuid.BASE_GUID, p2, guidBig);
    }

    @Override
    public final AbstractEntry read(AsfGuid guid, InputStream buf, long p) throws IOException {
        return readChunks(guid, buf, p);
    }

    public final AbstractKeyRegistry readChunks(AsfGuid p0, InputStream buf, long p /*size*/) throws IOException {

        WindowedInputStream bufStream = new WindowedInputStream(buf);
        // An unsupported container GUID produces a warning and a null result, and nothing further
        // is read.
        if (Arrays.asList(getGuids()).contains(p0)) {
            AbstractKeyRegistry chunk = createChunk(p, StreamUtil.readBigInteger(bufStream), bufStream);

            long read;
            synchronized (bufStream) {
                read = bufStream.readCount;
            }
            // The first sub-chunk offset is the count of bytes consumed so far through the window,
            // plus the given position, plus 16.
            long pos = read + p + 16L;
            // Holds GUIDs already dispatched to their parser; the result of add tells whether this
            // is their first occurrence.
            HashSet readTypes = new HashSet();

            // Loops until pos reaches the container's end, which is its position plus its size.
            while (pos < chunk.size.longValue() + chunk.position) {
                boolean isDuplicate = false;
                AbstractEntry sub;
                AsfGuid subGuid = StreamUtil.readGuid(bufStream);
                if(this.allowDuplicates) {
                    if (parsers.containsKey(subGuid) && readTypes.add(subGuid)) {
                        isDuplicate = false;
                    } else {
                        isDuplicate = true;
                    }
                }
                if (!isDuplicate && parsers.containsKey(subGuid)) {
                    sub = ((TagValue) parsers.get(subGuid)).read(subGuid, bufStream, pos);
                } else {
                    sub = NumericTagReader.INSTANCE.read(subGuid, bufStream, pos);
                }

                if (sub == null) {
                    // A null result rewinds the windowed stream and leaves pos unchanged.
                    bufStream.reset();
                } else {
                   if(!isDuplicate) {
                       AsfGuid key = sub.guid;
                       Hashtable km = chunk.entries;

                       List subList = (List) km.get(key);
                       if (subList == null) {
                           subList = new ArrayList();
                           km.put(key, subList);
                       }
                       // A second entry for a GUID outside the known-keys set aborts the whole
                       // container read with null, discarding everything parsed so far.
                       if (!subList.isEmpty() && !AbstractKeyRegistry.knownKeys.contains(key)) {
                           ErrorLog.warn("The GUID of the given chunk indicates, that there is no more instance allowed.");
                           return null;
                       }
                       subList.add(sub);
                   }
                    //Start of next sub chunk is based on the size of this chunk
                    pos = sub.size.longValue() + sub.position;
                }
            }
            return chunk;
        } else {
            ErrorLog.warn("provided GUID is not supported by this reader.");
            return null;
        }
    }

}
