package libs;

/**
 * A registry of algorithms that also makes them: create gives a new instance of the class added
 * under a name.
 */
public class DigestFactory extends AlgorithmRegistry {

    public DigestFactory(Object owner) {
        super(owner);
    }

    /**
     * A new instance of the class registered under name, made with its no-argument constructor;
     * an unknown name or a failing constructor is thrown as WrappedException2, unchecked.
     */
    public Object create(String name) {
        Class<?> cls = this.algorithms.get(name);
        try {
            if (cls == null) {
                throw new WrappedException2(name + " is not a supported algorithm", null);
            }
            return cls.newInstance();
        } catch (Throwable e) {
            throw DigestFactory.<RuntimeException>sneakyThrow(e instanceof WrappedException2 ? e : new WrappedException2(e.getMessage(), e));
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
