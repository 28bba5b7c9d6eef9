package libs;

import java.util.ArrayList;

/**
 * Helpers of the metadata parser and of scrypt's word packing.
 */
public final class CommonUtil {

    private CommonUtil() {
    }

    /** The little-endian int at offset in bytes. */
    public static int readInt(int offset, byte[] bytes) {
        return (bytes[offset] & 0xff) | (bytes[offset + 1] & 0xff) << 8 | (bytes[offset + 2] & 0xff) << 16
                | (bytes[offset + 3] & 0xff) << 24;
    }

    /** Writes the words into bytes little-endian from offset 0, four bytes each. */
    public static void writeInts(byte[] bytes, int[] words) {
        int offset = 0;
        for (int word : words) {
            bytes[offset] = (byte) word;
            bytes[offset + 1] = (byte) (word >>> 8);
            bytes[offset + 2] = (byte) (word >>> 16);
            bytes[offset + 3] = (byte) (word >>> 24);
            offset += 4;
        }
    }

    /**
     * In an alternative-text array, moves the item whose xml:lang is "x-default" to the front,
     * where readers look for the default text.
     */
    public static void markAltText(MetaNode array) {
        for (int i = 2; i <= array.childCount(); i++) {
            MetaNode item = array.child(i);
            ArrayList qualifiers = item.qualifiers;
            if (qualifiers != null && !qualifiers.isEmpty()) {
                MetaNode lang = item.qualifier(1);
                if ("xml:lang".equals(lang.name) && "x-default".equals(lang.value)) {
                    array.childList.remove(i - 1);
                    array.childList.add(0, item);
                    return;
                }
            }
        }
    }

    /**
     * The schema node for the namespace among the root's children. When there is none and
     * create is set, an implicit one is added, named by the URI and valued with the prefix (the
     * namespace is registered under suggestedPrefix when unknown); otherwise null.
     */
    public static MetaNode findSchema(MetaNode root, String namespaceURI, String suggestedPrefix, boolean create)
            throws MetaException {
        for (int i = 1; i <= root.childCount(); i++) {
            MetaNode schema = root.child(i);
            if (namespaceURI.equals(schema.name)) {
                return schema;
            }
        }
        if (!create) {
            return null;
        }
        MetaNode schema = new MetaNode(namespaceURI, null, new NodeOptions(NodeFlags.SCHEMA_NODE), null);
        schema.implicit = true;
        NamespaceRegistry registry = SchemaRegistryHolder.registry;
        String prefix = registry.prefixOf(namespaceURI);
        if (prefix == null) {
            if (suggestedPrefix == null || suggestedPrefix.isEmpty()) {
                throw new MetaException("Unregistered schema namespace URI", 101);
            }
            prefix = registry.register(namespaceURI, suggestedPrefix);
        }
        schema.value = prefix;
        root.addChild(schema);
        return schema;
    }
}
