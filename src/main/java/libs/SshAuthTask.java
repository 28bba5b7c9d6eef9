/*
 * Runs one step of server-side SSH user authentication for one request payload: mode 0 checks a
 * password, and any other mode handles a public key. Both branches read the payload with
 * SshWireReader and take the session, matchers, key lookup and transport from the FileOperation
 * passed as authenticator. Each ends in onSuccess, onFailure, reject, a reply message or a
 * disconnect on the transport. The public-key branch also keeps a per-connection counter in the
 * owner's attributes that caps key queries carrying no signature. Every Throwable leaving run is
 * rethrown unchanged through sneakyThrow.
 */
package libs;

import java.io.IOException;

public final class SshAuthTask extends AuthTask {

    /**
     * 0 selects password checking; every other value selects public-key handling.
     */
    public final byte mode;

    public final Authenticator authenticator;

    /**
     * Encoded request fields read in sequence by SshWireReader; which fields it holds depends on
     * mode.
     */
    public final byte[] payload;

    public final String username;

    public SshAuthTask(Authenticator authenticator, TaskOwner job, String username, byte[] payload, byte mode) {
        super(job);
        this.mode = mode;
        this.authenticator = authenticator;
        this.username = username;
        this.payload = payload;
    }

    @Override
    public final void run() {
        try {
            switch (mode) {
                case 0: {
                    FileOperation pk = (FileOperation) authenticator;
                    // In this branch the session comes from pk.cache and the matchers from
                    // pk.engine; the public-key branch reads its session from pk.host instead.
                    UserAuthSession session = (UserAuthSession) pk.cache;
                    FontMatcherBase[] passwordAuthenticators = (FontMatcherBase[]) pk.engine;
                    // With no matchers configured, the request fails without reading the payload.
                    if (passwordAuthenticators != null && passwordAuthenticators.length > 0) {
                        SshWireReader reader = new SshWireReader(payload);
                        try {
                            // The first byte flags a password change, and the current password
                            // string follows it.
                            boolean passwordChange = reader.read() != 0;
                            String password = reader.readString(SshWireReader.CHARSET);
                            boolean success = false;

                            // The first matcher that accepts the username and password wins; a
                            // change request ends the loop on its first pass, before any matcher
                            // is consulted.
                            for (FontMatcherBase auth : passwordAuthenticators) {
                                if (passwordChange) {
                                    // Password changes are not supported: the new password is read and rejected
                                    reader.readString(SshWireReader.CHARSET);
                                    success = false;
                                    break;
                                } else {
                                    success = auth.matches(username, password);
                                }
                                if (success)
                                    break;
                            }
                            if (success)
                                session.onSuccess();
                            else
                                session.onFailure();
                        } catch (IOException e) {
                            ((SshServerTransport) pk.context).disconnect(11, e.getMessage());
                        } finally {
                            // The reader is closed whether the check succeeded, failed or threw.
                            reader.close();
                        }
                    } else {
                        if (Log2.isLoggable(5)) {
                            Log2.logInfo("Remote requested password authentication but its not currently supported by this configuration.");
                        }
                        session.onFailure();
                    }
                    return;
                }
                default: {
                    FileOperation pk = (FileOperation) authenticator;
                    UserAuthSession session = (UserAuthSession) pk.host;
                    SshServerTransport transport = (SshServerTransport) pk.context;
                    SshWireReader reader = new SshWireReader(payload);

                    try {
                        // Payload layout: a boolean saying whether a signature is present, the
                        // algorithm name, the encoded public key and, only when flagged, the
                        // signature.
                        boolean containsSignature = reader.read() != 0;
                        String algorithm = reader.readString(SshWireReader.CHARSET);

                        // Algorithms absent from the registry fail the request before the key blob
                        // is even read.
                        if (!((AlgorithmRegistry) TagHelper.getInstance().uploader).algorithms.containsKey(algorithm)) {
                            session.onFailure();
                            if (Log2.isLoggable(5))
                                Log2.logInfo("Unsupported public key algorithm");
                            return;
                        }

                        byte[] encodedPublicKey = reader.readBytes();

                        if (containsSignature) {
                            byte[] signature = reader.readBytes();
                            ((SshClientConnection) owner).localAddress.getAddress();
                            // A null result from findKey fails the request without any signature
                            // check.
                            SshPublicKey publicKey = pk.findKey(algorithm, encodedPublicKey, owner);

                            if (publicKey != null) {
                                // Rebuilds the data the client must have signed: the session id,
                                // byte 50, the user name, service "ssh-connection", method
                                // "publickey", byte 1 for the has-signature flag, the algorithm
                                // and the key blob. Field order and values must match the client's
                                // exactly, or verify fails even for a valid signature.
                                ByteWriter byteWriter = new ByteWriter();
                                try {
                                    byteWriter.writeByteArray(transport.sessionId);
                                    byteWriter.write(50);
                                    byteWriter.writeString(username);
                                    byteWriter.writeString("ssh-connection");
                                    byteWriter.writeString("publickey");
                                    byteWriter.write(1);
                                    byteWriter.writeString(algorithm);
                                    byteWriter.writeByteArray(encodedPublicKey);
                                    if (publicKey.verify(signature, byteWriter.toByteArray())) {
                                        session.onSuccess();
                                    } else {
                                        session.onFailure();
                                    }
                                } finally {
                                    // The writer is closed even when verify throws.
                                    byteWriter.close();
                                }
                            } else {
                                session.onFailure();
                            }
                        } else {
                            // Without a signature, the request only asks whether the key would be
                            // accepted; each such query bumps a counter kept in the connection's
                            // attributes under "publickey.max.verify".
                            Integer nVerified = (Integer) ((SshClientConnection) owner).attributes.get("publickey.max.verify");
                            if (nVerified == null) {
                                nVerified = new Integer(1);
                            } else {
                                nVerified = new Integer(nVerified.intValue() + 1);
                            }
                            ((SshClientConnection) owner).attributes.put("publickey.max.verify", nVerified);
                            transport.server.getComponent(DefaultConfig2.class);
                            // Example: the first query stores 1, so the eleventh query on one
                            // connection reaches 11 and disconnects; nothing in this code resets
                            // the counter.
                            if (nVerified.intValue() > 10) {
                                ((SshServerTransport) pk.context).disconnect(
                                        14,
                                        "Too many publickey verification attempts were made."
                                );
                                return;
                            }
                            ((SshClientConnection) owner).localAddress.getAddress();
                            SshPublicKey publicKey = pk.findKey(algorithm, encodedPublicKey, owner);
                            if (publicKey != null) {
                                // A known key clears the session's pending flag and gets an
                                // SshRequestMessage that sends the algorithm and key blob back.
                                session.pending = false;
                                transport.sendMessage(new SshRequestMessage(algorithm, encodedPublicKey));
                            } else {
                                transport.server.getComponent(DefaultConfig2.class);
                                session.reject(false, true);
                            }
                        }
                    } catch (IOException ex) {
                        if (Log2.isLoggable(5))
                            Log2.log(2, "Failed to authenticate public key", ex);
                        // A malformed payload or a write failure is logged when logging allows and
                        // ends the connection with code 2 and the exception message.
                        transport.disconnect(2, ex.getMessage());
                    } finally {
                        reader.close();
                    }

                    return;
                }
            }
        } catch (Throwable thrown) {
            // Every Throwable, including errors and runtime exceptions, is rethrown as is rather
            // than wrapped, so callers see the original type.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions from stream handling without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so it never fails and the original Throwable is what gets
        // thrown; the RuntimeException return type only lets callers write throw in front of the
        // call.
        throw (T) thrown;
    }
}
