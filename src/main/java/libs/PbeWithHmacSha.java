package libs;

/**
 * Sets up Pbkdf2KeyFactory under the name PBEwithHmacSHA with fixed arguments.
 */
public class PbeWithHmacSha
extends Pbkdf2KeyFactory {
    public PbeWithHmacSha() {
        super("PBEwithHmacSHA", null, false, 2, 1, 160, 0);
    }
}
