/*
 * Handles keyboard-interactive user authentication. sendPasswordChange writes an info request
 * listing the prompts and sends it over the transport. Client replies are wrapped in a
 * SignatureCallback and queued on the session's AUTH queue for later processing.
 */
package libs;

import java.io.IOException;

public final class KeyboardInteractiveAuth implements Authenticator {
    public SshServerTransport transport;
    public UserAuthSession listener;
    public PacketWriter packetWriter;
    public Job session;
    public Prompt[] prompts;

    /**
     * Only the prompt text of each response item is used, and the buffer is closed in finally even
     * if sending fails.
     */
    public final void sendPasswordChange(PromptItem[] responses, String text) throws IOException {
        ByteWriter writer = new ByteWriter();
        try {
            // 60 is the SSH info request type; it is followed by the name, the instruction text
            // and an empty language tag.
            writer.write(60);
            writer.writeString("password");
            writer.writeString(text);
            writer.writeString("");
            writer.writeInt(responses.length);
            for (int i = 0; i < responses.length; i++) {
                writer.writeString(responses[i].prompt);
                // Each prompt gets echo flag 0, so the client hides what is typed.
                writer.write(0);
            }
            Message message = new Message((byte) 4);
            message.payload = writer.toByteArray();
            this.transport.sendMessage(message);
        } finally {
            writer.close();
        }
    }

    @Override
    public String getMethod() {
        return "keyboard-interactive";
    }

    @Override
    public boolean checkSignature(byte[] signature) {
        // Only a packet starting with 61, the info response, is queued; an empty array throws
        // instead of returning false.
        if (signature[0] != 61) {
            return false;
        }
        Job job = this.session;
        ((SessionJob) job).session.enqueue(MessageTypes.AUTH, new SignatureCallback(this, job, signature, (byte) 0));
        return true;
    }

    @Override
    public boolean checkNamedSignature(String algorithm, byte[] signature) {
        Job job = this.session;
        ((SessionJob) job).session.enqueue(MessageTypes.AUTH, new SignatureCallback(this, job, signature, (byte) 1));
        // Queues with mode 1 but returns false; the algorithm name is not used.
        return false;
    }
}
