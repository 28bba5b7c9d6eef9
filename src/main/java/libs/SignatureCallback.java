package libs;

import java.io.IOException;

/**
 * One step of keyboard-interactive authentication (RFC 4256), queued with the connection's other
 * authentication work. Mode 1 starts the method: the question is sent in
 * SSH_MSG_USERAUTH_INFO_REQUEST. Mode 0 takes the client's SSH_MSG_USERAUTH_INFO_RESPONSE: the
 * answers are checked and the request succeeds or fails.
 */
public final class SignatureCallback extends AuthTask {

    /** The question the method asks. */
    static final String PASSWORD_PROMPT = "Password: ";

    public final KeyboardInteractiveAuth auth;
    public final byte[] message;
    public final byte mode;

    public SignatureCallback(KeyboardInteractiveAuth auth, Job job, byte[] message, byte mode) {
        super(job);
        this.auth = auth;
        this.message = message;
        this.mode = mode;
    }

    @Override
    public void run() {
        KeyboardInteractiveAuth auth = this.auth;
        try {
            switch (this.mode) {
                case 0: {
                    Prompt[] prompts = auth.prompts;
                    SshWireReader reader = new SshWireReader(this.message, 1, this.message.length - 1);
                    try {
                        int count = reader.readInt();
                        // An answer count other than the number of questions asked fails the request.
                        if (prompts == null || count != prompts.length) {
                            auth.listener.onFailure();
                            return;
                        }
                        for (Prompt prompt : prompts) {
                            prompt.response = reader.readString(SshWireReader.CHARSET);
                        }
                    } finally {
                        reader.close();
                    }
                    if (auth.packetWriter != null && auth.packetWriter.verify(prompts)) {
                        auth.listener.onSuccess();
                    } else {
                        auth.listener.onFailure();
                    }
                    return;
                }
                default: {
                    Prompt[] prompts = {new Prompt(PASSWORD_PROMPT)};
                    auth.prompts = prompts;
                    auth.sendPasswordChange(prompts, "");
                    return;
                }
            }
        } catch (IOException e) {
            if (HubUtils.isLoggable(2)) {
                HubUtils.log(2, "Keyboard-interactive authentication failed", e);
            }
            auth.transport.disconnect(2, e.getMessage());
        }
    }
}
