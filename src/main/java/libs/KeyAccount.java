package libs;

/**
 * Marks a storage account that signs in with a key id and an application key instead of a user
 * name and password, so the login dialog asks for those.
 */
public interface KeyAccount {
}
