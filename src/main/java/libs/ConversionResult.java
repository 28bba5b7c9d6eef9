package libs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What a conversion gave: its value and the warnings met on the way.
 */
public final class ConversionResult {
    public final Object value;
    /** The same as value, under the name some callers read it by. */
    public final Object content;
    /** The warnings (messages), in the order they were met. */
    public final List warnings;

    public ConversionResult(Object value, Iterable warnings) {
        this.value = this.content = value;
        ArrayList list = new ArrayList();
        if (warnings != null) {
            for (Object warning : warnings) {
                list.add(warning);
            }
        }
        this.warnings = Collections.unmodifiableList(list);
    }

    /**
     * This result with the warnings of the result it holds, when its value is one, joined after
     * its own; the value stays as it is.
     */
    public ConversionResult unwrap() {
        if (!(this.value instanceof ConversionResult)) {
            return this;
        }
        ArrayList all = new ArrayList(this.warnings);
        all.addAll(((ConversionResult) this.value).warnings);
        return new ConversionResult(this.value, all);
    }
}
