package libs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Shared state that several helpers hand around: the answer a dialog gives to a waiting
 * thread, the namespaces an XML writer has declared, the table a resource parser fills, the
 * settings a connection builder collects, and the activity and editor a layout listener
 * serves. Each user reads the fields of its role; callers cast the slots to what they hold.
 */
public class FormatContext implements FileOps {

    /** Kind of role, for the constructors that name one. */
    public byte kind;
    /** Whether the role starts in its "set" state. */
    public boolean flag;

    /** Guards {@link #result}; a waiting thread is woken on it. */
    public final Object lock = new Object();
    /** Answer of the dialog, once given. */
    public Object result;
    /** Whether {@link #result} was given. */
    public boolean answered;

    /** Namespaces declared in the open elements, as prefix and URI pairs. */
    public Object namespaces = new ArrayList<StringPair>();
    /** Namespaces to declare on the next element. */
    public Object pendingNamespaces = new ArrayList<StringPair>();

    /** Packages of a resource table, by id. */
    public Object packages = new HashMap();
    /** Entries of a resource table, by resource id. */
    public final HashMap<Long, List> entriesById = new HashMap<>();

    /** Settings being built. */
    public Object config;
    /** Unit of the builder's timeouts. */
    public TimeUnit timeUnit = TimeUnit.MILLISECONDS;
    /** Protocol dialects the builder offers. */
    public List dialects = new ArrayList();
    /** Ciphers the builder offers. */
    public List ciphers = new ArrayList();

    /** Activity that owns the editor. */
    public Object activity;
    /** Same as {@link #activity}. */
    public Object owner;
    /** Editor the listener serves. */
    public Object editor;
    /** Same as {@link #editor}. */
    public Object target;

    /** Entry of a file system being walked. */
    public Object entry;
    /** File system the entry lives in. */
    public Object fileSystem;
    /** Columns of a query result. */
    public Object columns;
    /** Cursor over a query result. */
    public Object cursor;
    /** Text to print. */
    public Object content;
    /** File the text came from. */
    public Object source;
    /** Flow-control credits. */
    public Object permits;
    /** Metadata a reader fills. */
    public Object metadata;

    public FormatContext() {
    }

    public FormatContext(boolean flag) {
        this.flag = flag;
    }

    public FormatContext(byte kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }

    /** The directory a WAV file's facts go to, filed into {@link #metadata}. */
    public WavDirectory wavDirectory;
    /** The RIFF list being read (a WAV file's "INFO"), "" outside one. */
    public String currentList = "";

    /**
     * A context that fills {@code metadata}: as the handler of a WAV file's RIFF parts, its
     * {@link WavDirectory} is filed into the metadata at once.
     */
    public FormatContext(Object metadata) {
        this.metadata = metadata;
        if (metadata instanceof ActivityContext) {
            this.wavDirectory = new WavDirectory();
            ((ActivityContext) metadata).attach(this.wavDirectory);
        }
    }

    // ---------------------------------------------------------------- WAV file

    /** Only a RIFF file of form "WAVE" is read. */
    @Override
    public boolean canWrite(String formType) {
        return formType.equals("WAVE");
    }

    /** The format and data chunks are read, and in an INFO list the texts the directory keeps. */
    @Override
    public boolean canRead(String chunkId) {
        return chunkId.equals("fmt ") || chunkId.equals("data")
                || currentList.equals("INFO") && WavDirectory.infoTags.containsKey(chunkId);
    }

    /** Only the INFO list is walked into. */
    @Override
    public boolean canExecute(String listType) {
        currentList = listType.equals("INFO") ? "INFO" : "";
        return listType.equals("INFO");
    }

    /**
     * Takes a chunk: "fmt " gives the format code, channels, sample rate, byte rate, block
     * alignment and (PCM) bits per sample, all little-endian; "data" gives the duration from its
     * size and the byte rate; an INFO chunk gives its text, up to the first NUL.
     */
    @Override
    public void writeBytes(String chunkId, byte[] data) {
        WavDirectory directory = this.wavDirectory;
        OffsetByteArray reader = new OffsetByteArray(0, data);
        reader.littleEndian = true;
        try {
            if (chunkId.equals("fmt ")) {
                int format = (data[0] & 0xff) | (data[1] & 0xff) << 8;
                Object name = WavDirectory.formatNames.get(format);
                directory.putText(WavDirectory.TAG_FORMAT, name != null ? (String) name : "Unknown (" + format + ")");
                directory.putInt(WavDirectory.TAG_CHANNELS, (data[2] & 0xff) | (data[3] & 0xff) << 8);
                directory.putInt(WavDirectory.TAG_SAMPLES_PER_SEC, reader.readInt(4));
                directory.putInt(WavDirectory.TAG_BYTES_PER_SEC, reader.readInt(8));
                directory.putInt(WavDirectory.TAG_BLOCK_ALIGNMENT, (data[12] & 0xff) | (data[13] & 0xff) << 8);
                if (format == 1 && data.length >= 16) {
                    directory.putInt(WavDirectory.TAG_BITS_PER_SAMPLE, (data[14] & 0xff) | (data[15] & 0xff) << 8);
                }
            } else if (chunkId.equals("data")) {
                Object bytesPerSec = directory.getValue(WavDirectory.TAG_BYTES_PER_SEC);
                if (bytesPerSec instanceof Integer && (Integer) bytesPerSec > 0) {
                    long seconds = data.length / (Integer) bytesPerSec;
                    directory.putText(WavDirectory.TAG_DURATION,
                            String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
                }
            } else {
                int length = 0;
                while (length < data.length && data[length] != 0) {
                    length++;
                }
                directory.putText((Integer) WavDirectory.infoTags.get(chunkId),
                        new String(data, 0, length, java.nio.charset.StandardCharsets.ISO_8859_1));
            }
        } catch (RuntimeException e) {
            directory.setError("Unable to read chunk " + chunkId + ": " + e.getMessage());
        }
    }

    /** A layout listener for {@code editor} in {@code activity}. */
    public FormatContext(Object activity, Object editor) {
        this.activity = activity;
        this.owner = activity;
        this.editor = editor;
        this.target = editor;
    }

    // ---------------------------------------------------------------- answers

    /** Gives the answer and wakes the thread that waits for it. */
    public void setResult(Object value) {
        synchronized (lock) {
            result = value;
            answered = true;
            lock.notifyAll();
        }
    }

    /** Same as {@link #setResult(Object)}. */
    public void onResult(Boolean value) {
        setResult(value);
    }

    /** Same as {@link #setResult(Object)}. */
    public void onInput(String value) {
        setResult(value);
    }

    /** Same as {@link #setResult(Object)}: the index chosen. */
    public void select(int index) {
        setResult(index);
    }

    /**
     * Waits until the answer is given (or the thread is woken on {@link #lock}) and returns it.
     */
    public Object awaitResult() {
        synchronized (lock) {
            if (!answered && result == null) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            return result;
        }
    }

    /** Same as {@link #awaitResult()}: the index chosen. */
    public Object getSelection() {
        return awaitResult();
    }

    // ---------------------------------------------------------------- XML namespaces

    /**
     * The prefix declared for {@code uri} in the open elements or on the next one, or null when
     * none is.
     */
    public String getPrefix(String uri) {
        for (Object list : new Object[]{pendingNamespaces, namespaces}) {
            ArrayList pairs = (ArrayList) list;
            for (int i = pairs.size() - 1; i >= 0; i--) {
                StringPair pair = (StringPair) pairs.get(i);
                if (uri != null && uri.equals(pair.second)) {
                    return pair.first;
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- resource table

    /** Entries of the resource {@code resId}, in every configuration; empty when unknown. */
    public List getEntries(long resId) {
        List list = entriesById.get(resId);
        return list != null ? list : new ArrayList();
    }

    // ---------------------------------------------------------------- builder

    /** Sets the unit of the timeouts. */
    public FormatContext setTimeUnit(TimeUnit unit) {
        this.timeUnit = unit;
        return this;
    }

    /** Sets the dialects to offer. */
    public FormatContext setDialects(List dialects) {
        this.dialects = new ArrayList(dialects);
        return this;
    }

    /** Sets the ciphers to offer, most wanted first. */
    public FormatContext setCiphers(Object... ciphers) {
        this.ciphers = new ArrayList(java.util.Arrays.asList(ciphers));
        return this;
    }

    /** The settings built. */
    public SmbConnectionSettings build() {
        return (SmbConnectionSettings) config;
    }
}
