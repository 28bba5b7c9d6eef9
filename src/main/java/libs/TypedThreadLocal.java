/*
 * A ThreadLocal whose behaviour is chosen by kind. Kind 0 overrides get to hand out the next value
 * of a shared counter on every call, while the other kinds give each thread its own lazily created
 * object from initialValue. The per-thread objects are date formatters, hash maps, weak maps,
 * lists, ParseBuffers and scratch char, byte and int arrays, so callers can reuse them instead of
 * allocating. SimpleDateFormat is not thread-safe, so a per-thread copy is not shared between
 * threads through this holder.
 */
package libs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.WeakHashMap;

public final class TypedThreadLocal extends ThreadLocal {
    public final byte kind;

    public TypedThreadLocal(byte b) {
        super();
        this.kind = b;
    }

    @Override
    public Object get() {
        switch (this.kind) {
            // Nothing is stored per thread; each call draws from the one shared counter.
            case 0:
                // a new sequence number on every call
                return SequenceSource.counter.incrementAndGet();

            default:
                return super.get();
        }
    }

    @Override
    public Object initialValue() {
        switch (this.kind) {
            // Fourteen-digit compact timestamp in the FTP UTC zone; non-lenient, so out-of-range
            // fields fail to parse instead of rolling over.
            case 1:
                SimpleDateFormat utcTimeFormatter = new SimpleDateFormat("yyyyMMddHHmmss", ResHelper.systemLocale);
                utcTimeFormatter.setLenient(false);
                utcTimeFormatter.setTimeZone(FtpDateFormats.utcZone);
                return utcTimeFormatter;
            case 2:
                return new HashMap();
            case 3:
                // HTTP-style date in the US locale, so day and month names stay English whatever
                // the device locale.
                SimpleDateFormat gmtFormatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
                gmtFormatter.setLenient(false);
                gmtFormatter.setTimeZone(CipherSuiteFilter.timeZone);
                return gmtFormatter;
            case 4:
                // UTC timestamp with a literal trailing Z; unlike cases 1 and 3, leniency is left
                // at its default.
                SimpleDateFormat dateStringFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
                dateStringFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                return dateStringFormatter;
            case 5:
                return new WeakHashMap();
            case 6:
                return new WeakHashMap();
            case 7:
                return new WeakHashMap();
            case 8:
                return new ParseBuffers();
            case 9:
                return new char[1024];
            case 10:
                return new ArrayList();
            case 11:
                return new ArrayList();
            case 12:
                return new ArrayList();
            case 13:
                return new ArrayList();
            case 14:
                return new ArrayList();
            case 15:
                return new byte[32];
            case 16:
                return new byte[12];
            case 17:
                return new byte[64];
            case 18:
                return new byte[64];
            case 19:
                return new int[16];

            // Kinds without a case here, kind 0 included, start from the ThreadLocal default of
            // null.
            default:
                return super.initialValue();
        }
    }
}
