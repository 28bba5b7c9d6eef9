/*
 * Bare data holder: entry list, lookup map and config, no behavior.
 */
package libs;

import java.util.ArrayList;
import java.util.HashMap;

public final class Registry {

    public ArrayList entries;
    public HashMap index;
    public TaggedHolder config;
}
