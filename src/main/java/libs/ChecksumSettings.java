/*
 * An AbstractFileSystem that uses OAuth and supports links. hidesErrors and hidesMessages return
 * the negation of their argument, and it offers MD5, SHA-1 and SHA-256 as hash algorithms.
 */
package libs;

import java.util.LinkedHashMap;

public final class ChecksumSettings extends AbstractFileSystem {
    public final boolean usesOAuth() {
        return true;
    }

    public final boolean supportsLinks() {
        return true;
    }

    public final boolean hidesErrors(boolean z) {
        return !z;
    }

    public final boolean hidesMessages(boolean z) {
        return !z;
    }

    @Override
    public final String[] getHashAlgorithms() {
        return new String[]{"MD5", "SHA-1", "SHA-256"};
    }

    @Override
    public final LinkedHashMap getDefaultOptions() {
        // Starts from the superclass defaults. A put on a key the superclass already set replaces
        // the value but keeps that key's place in the LinkedHashMap order.
        LinkedHashMap defaultOptions = super.getDefaultOptions();
        defaultOptions.put("client_id", "");
        defaultOptions.put("redirect_uri", "");
        defaultOptions.put("external_login", "");
        defaultOptions.put("full_access", "no");
        return defaultOptions;
    }
}
