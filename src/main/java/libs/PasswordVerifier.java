/*
 * Checks a password against a per-realm stored char array holding an MD5 hash string. An unknown
 * realm fails. A non-empty password is hashed from its default-charset bytes and compared
 * character by character.
 */
package libs;

import java.util.HashMap;

public final class PasswordVerifier extends FontMatcherBase {
    public HashMap passwords;
    @Override
    public final boolean matches(String realm, String password) {
        char[] currentPass = (char[]) passwords.get(realm);
        if (currentPass == null)
            return false;
        String currentS;
        if (!StringUtils2.isEmpty(password)) {
            currentS = HashUtils.hashBytes("MD5", password.getBytes());
            if (!StringUtils2.isEmpty(currentS)) {
                char[] newPass = currentS.toCharArray();
                // A length mismatch fails at once; otherwise the first differing character ends
                // the check.
                if (currentPass.length != newPass.length) {
                    return false;
                }
                for (int i = 0; i < currentPass.length; i++) {
                    if (currentPass[i] != newPass[i])
                        return false;
                } // end for
                return true;
            } // end if
        }
        // Reached for an empty password or an empty hash string, which match only an empty stored
        // entry.
        return currentPass.length == 0;
    }
}
