package libs;

/**
 * A client's session on a file server, known by the user name it logged in with; the server
 * gives each user name its own home file.
 */
public class ClientSession implements TaskOwner {
    /** The user name the client logged in with; empty before login. */
    public String userName;

    public ClientSession(String userName) {
        this.userName = userName;
    }
}
