package libs;

/**
 * The option bits of a metadata node: 2 the value is a URI, 16 it has qualifiers, 32 it is a
 * qualifier, 64 it has an xml:lang qualifier, 128 an rdf:type qualifier, 256 it is a struct,
 * 512 an array, 1024 ordered, 2048 alternative, 4096 alternative text, and 0x80000000 a schema
 * node.
 */
public class NodeFlags {

    public static final int URI = 2;
    public static final int HAS_QUALIFIERS = 16;
    public static final int IS_QUALIFIER = 32;
    public static final int HAS_LANGUAGE = 64;
    public static final int HAS_TYPE = 128;
    public static final int STRUCT = 256;
    public static final int ARRAY = 512;
    public static final int SCHEMA_NODE = 0x80000000;

    public int bits;

    public NodeFlags() {
    }

    public NodeFlags(int bits) {
        this.bits = bits;
    }

    public boolean hasFlag(int mask) {
        return (bits & mask) != 0;
    }

    public void setFlag(int mask, boolean on) {
        bits = on ? bits | mask : bits & ~mask;
    }

    public void setStruct(boolean on) {
        setFlag(STRUCT, on);
    }

    /** Makes the node an (unordered) array. */
    public void markArray() {
        setFlag(ARRAY, true);
    }

    /**
     * Fails when the bits contradict each other: a node is not both a struct and an array, and
     * a struct or array has no URI value.
     */
    public void validate(int bits) throws MetaException {
        if ((bits & STRUCT) != 0 && (bits & ARRAY) != 0) {
            throw new MetaException("IsStruct and IsArray options are mutually exclusive", 103);
        }
        if ((bits & URI) != 0 && (bits & (STRUCT | ARRAY)) != 0) {
            throw new MetaException("Structs and arrays can't have \"value\" options", 103);
        }
    }
}
