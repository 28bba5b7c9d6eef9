/*
 * Holds what is needed to spot a password prompt in session output: the owning session host, a
 * tagged logger, and a pattern. The pattern uses DOTALL and \z, so it matches text of any length
 * whose very end is "password:" or "Password for …:", optionally followed by one whitespace
 * character.
 */
package libs;

import java.util.regex.Pattern;

public final class PasswordPrompt {

    public static final Pattern PASSWORD_PATTERN = Pattern.compile(".*[pP]assword(?: for .*)?:\\s?\\z", Pattern.DOTALL);
    public static final char[] EMPTY_CHARS = new char[0];

    public final SessionHost parent;
    public final Pattern passwordPattern;
    public final TaggedLogger logger;

    public PasswordPrompt(SessionHost parent) {
        this.parent = parent;
        this.passwordPattern = PASSWORD_PATTERN;
        this.logger = new TaggedLogger(PasswordPrompt.class.getSimpleName());
    }
}
