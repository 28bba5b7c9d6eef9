/*
 * Mutable holder of a single untyped HashMap, null until assigned.
 */
package libs;

import java.util.HashMap;

public final class EntryHolder {
    public HashMap entries;
}
