/*
 * Mutable holder for a single ValueHolder2 value.
 */
package libs;

import java.util.Date;

public final class TimestampHolder {
    public ValueHolder2 value;

    static {
        new Date(0L);
    }
}
