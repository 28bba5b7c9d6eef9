package libs;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The server side of one client's user authentication (the ssh-userauth service): the methods
 * the server accepts, those still required, the method of the request being checked, and the
 * answer sent once a check ends.
 */
public final class UserAuthSession {
    /** The transport the answers go out on. */
    public final SshServerTransport transport;
    /** The methods the server accepts. */
    public final String[] methods;
    /** The methods that must all succeed before the user is in; each one that succeeds leaves. */
    public String[] requiredMethods;
    /** The method of the request being checked. */
    public String currentMethod;
    /** Set once every required method has succeeded. */
    public boolean authenticated;
    /** Whether the request being checked still owes the client an answer. */
    public boolean pending;

    public UserAuthSession(SshServerTransport transport, String[] methods, String[] requiredMethods) {
        this.transport = transport;
        this.methods = methods;
        this.requiredMethods = requiredMethods;
    }

    /** Joins method names as an SSH name-list: comma-separated, empty for null or none. */
    public static String joinNames(String[] names) {
        return names == null ? "" : String.join(",", names);
    }

    /**
     * The current method succeeded. It leaves the required methods; when none are left the user
     * is in and SSH_MSG_USERAUTH_SUCCESS goes out, otherwise a partial-success failure lists the
     * methods still to try.
     */
    public void onSuccess() {
        pending = false;
        ArrayList<String> left = new ArrayList<>();
        if (requiredMethods != null) {
            for (String method : requiredMethods) {
                if (!method.equals(currentMethod)) {
                    left.add(method);
                }
            }
        }
        requiredMethods = left.toArray(new String[0]);
        if (left.isEmpty()) {
            authenticated = true;
            transport.sendMessage(new SshMessage() {
                @Override
                public void writeTo(ByteBuffer buffer) {
                    buffer.put(MessageType.USERAUTH_SUCCESS.code);
                }

                @Override
                public void onSent(Long seqno) {
                    if (HubUtils.isLoggable(5)) {
                        HubUtils.logInfo("Sent SSH_MSG_USERAUTH_SUCCESS method=" + currentMethod);
                    }
                }
            });
        } else {
            transport.sendMessage(new UserAuthMessage(this, requiredMethods, true, requiredMethods));
        }
    }

    /** The current method failed: SSH_MSG_USERAUTH_FAILURE lists the methods the client may try. */
    public void onFailure() {
        reject(false, true);
    }

    /**
     * Ends the request being checked without success; when answer is set, SSH_MSG_USERAUTH_FAILURE
     * goes out with the given partial-success flag and the methods the client may still try.
     */
    public void reject(boolean partial, boolean answer) {
        pending = false;
        if (answer) {
            String[] canContinue = requiredMethods != null && requiredMethods.length > 0
                    ? requiredMethods : methods;
            transport.sendMessage(new UserAuthMessage(this, Arrays.copyOf(canContinue, canContinue.length),
                    partial, requiredMethods));
        }
    }
}
