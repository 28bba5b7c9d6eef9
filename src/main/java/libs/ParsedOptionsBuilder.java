package libs;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings of a {@link ParsedOptions} as they are gathered, before it is built from them.
 */
public final class ParsedOptionsBuilder {
    public java.lang.String name;
    public ViewUtils source;
    /** The entries; the options built take a copy. */
    public List entries = new ArrayList();
    public boolean enabled;
    public int limit;
    public boolean strict;
    public Scope policy;
}
