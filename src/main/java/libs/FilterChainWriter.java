/*
 * An output stream that sends bytes through a chain of FilterCodec entries on close. With no
 * entries every write goes straight to the downstream stream. Otherwise writes are buffered in a
 * ByteSink, and close feeds that buffer to the last entry, feeds the output of each entry into the
 * one before it, and has entry 0 write the final result to the downstream stream. So for entries
 * [A, B, C] the data passes through C, then B, then A.
 */
package libs;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;

public final class FilterChainWriter extends FilterOutputStream {
    public final ByteSink sink;
    public ByteSink current;
    public final ArrayList entries;
    public final WriteOptions options;

    public FilterChainWriter(ArrayList entries, WriteOptions options, BufferOutputStream downstream, ByteSink sink) {
        super(downstream);
        this.entries = entries;
        this.options = options;
        this.sink = sink;
        
        // With no entries current stays null and every write, flush and close passes straight
        // through.
        if (entries.isEmpty()) {
            current = null;
        } else {
            current = new ByteSink();
        }
    }

    @Override
    public final void close() throws IOException {
        try {
            if (current != null) {
                try {
                    // Entries are applied from last to first; the first one writes to the underlying stream.
                    for (int i = entries.size() - 1; i >= 0; i--) {
                        // Each pass reads back, through a new handle that is closed after the
                        // pass, everything current holds.
                        EntryHandle entryWriter = new EntryHandle(current);
                        try {
                            // Entry 0 runs last, on data already handled by every later entry, and
                            // is the only one that writes to out.
                            if (i == 0) {
                                FilterCodec entry = (FilterCodec) entries.get(0);
                                OutputStream outputStream = out;
                                WriteParams context = new WriteParams();
                                // Entries get a read-only view of the options map.
                                context.hashMap = Collections.unmodifiableMap(options.map);
                                entry.writeTo(entryWriter, outputStream, context);
                            } else {
                                ByteSink temp = new ByteSink();
                                ByteSink previous;
                                try {
                                    BufferOutputStream outputStream2 = new BufferOutputStream(temp, (byte) 8);
                                    try {
                                        FilterCodec entry = (FilterCodec) entries.get(i);
                                        WriteParams ctx;
                                        ctx = new WriteParams();
                                        ctx.hashMap = Collections.unmodifiableMap(
                                                options.map);
                                        entry.writeTo(entryWriter, outputStream2, ctx);
                                    } finally {
                                        // Closed before temp becomes current, so an entry's output
                                        // is complete before the next pass reads it.
                                        outputStream2.close();
                                    }
                                    previous = current;
                                    current = temp;
                                } catch (Throwable th) {
                                    temp.close();
                                    throw th;
                                }
                                // The consumed buffer is closed only after temp has replaced it.
                                previous.close();
                            }
                        } finally {
                            entryWriter.close();
                        }
                    }
                } finally {
                    // Clearing current makes a second close skip the chain and go straight to
                    // super.close.
                    current.close();
                    current = null;
                }
            }
        } finally {
            // The downstream stream is closed even when an entry throws.
            super.close();
        }
    }

    @Override
    public final void flush() throws IOException {
        // While bytes are buffered, flush does nothing, because no output exists before close runs
        // the chain.
        if (current == null) {
            super.flush();
        }
    }

    @Override
    public final void write(int b) throws IOException {
        ByteSink entryOutputStream = current;
        if (entryOutputStream != null) {
            entryOutputStream.write(b);
        } else {
            super.write(b);
        }
    }

    @Override
    public final void write(byte[] buffer) throws IOException {
        ByteSink entryOutputStream = current;
        if (entryOutputStream != null) {
            // Passed on as one range so the buffer gets a single bulk write.
            entryOutputStream.write(buffer, 0, buffer.length);
        } else {
            super.write(buffer);
        }
    }

    @Override
    public final void write(byte[] buffer, int offset, int length) throws IOException {
        ByteSink entryOutputStream = current;
        if (entryOutputStream != null) {
            entryOutputStream.write(buffer, offset, length);
        } else {
            super.write(buffer, offset, length);
        }
    }
}
