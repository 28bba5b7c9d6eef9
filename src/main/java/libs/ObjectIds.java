package libs;

/**
 * Object identifier constants in dotted form, built once when the interface initializes.
 */
public interface ObjectIds {
    User primaryOid = new User("1.2.410.200004.1.4");
    User secondaryOid = new User("1.2.410.200004.1.7");
    User extendedOid = createExtendedOid();

    static User createExtendedOid() {
        new User("1.2.410.200004.1.15");
        return new User("1.2.410.200004.7.1.1.1");
    }

    boolean initialized = initExtraOids();

    static boolean initExtraOids() {
        new User("1.2.840.113549.1.9.16.0.24");
        return true;
    }
}
