package libs;

/**
 * Interface fields are implicitly public static final, so this single instance is shared.
 */
public interface OidConstants {
    ObjectIdentifier oid = new ObjectIdentifier("1.2.250.1.223.101.256.1");
}
