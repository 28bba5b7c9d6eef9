package libs;

/** Signs requests of an OAuth session; {@link #token} is the user token it signs with. */
public class Signer {
    public final Object token;

    public Signer(Object token) {
        this.token = token;
    }
}
