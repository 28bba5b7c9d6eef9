package libs;

import java.util.LinkedHashMap;

/**
 * The algorithms of one kind (ciphers, MACs, key types, digests) a transport supports, by their
 * protocol name, in the order they were added.
 */
public class AlgorithmRegistry {

    /** The transport context the registry belongs to. */
    public final Object owner;
    /** Protocol name to implementing class. */
    public final LinkedHashMap<String, Class<?>> algorithms = new LinkedHashMap<>();

    public AlgorithmRegistry(Object owner) {
        this.owner = owner;
    }

    /**
     * Adds or replaces the class that implements the named algorithm.
     */
    public void add(Class<?> cls, String name) {
        this.algorithms.put(name, cls);
    }
}
