package libs;

import java.util.HashMap;

/**
 * One package of a resource table: its id, its type-name and key-name string pools, the type
 * specs by type id and the type chunks (one per configuration) by type id.
 */
public final class ResourcePackage {
    /** The package id. */
    public short id;
    /** The names of the package's types ("string", "drawable", ...). */
    public ActionBridge typeStrings;
    /** The names of the package's entries. */
    public ActionBridge keyStrings;
    /** The type specs, by type id. */
    public HashMap typeSpecs;
    /** The lists of type chunks, by type id. */
    public HashMap types;
}
