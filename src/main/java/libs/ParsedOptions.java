/*
 * An immutable set of options taken from a builder. The entries are copied into a new unmodifiable
 * list, so later changes to the builder's list do not show here.
 */
package libs;

import java.util.ArrayList;
import java.util.Collections;

public final class ParsedOptions {

    public final Scope policy;
    public final boolean strict;
    public final ViewUtils source;
    public final boolean enabled;
    public final int limit;
    public final java.lang.String name;
    public final java.util.List entries;

    public ParsedOptions(ParsedOptionsBuilder builder) {
        name = builder.name;
        source = builder.source;
        entries = Collections.
            unmodifiableList(
                new ArrayList(
                    builder.entries));

        enabled = builder.enabled;
        limit = builder.limit;
        strict = builder.strict;
        policy = builder.policy;
    }
}
