/*
 * SMB tree connection subtype that adds nothing and passes its open request and session context
 * straight to the parent.
 */
package libs;

public final class PendingAction extends SmbTreeConnection {
    public PendingAction(OpenRequest openRequest, SessionContext ntlmPasswordAuthentication) {
        super(openRequest, ntlmPasswordAuthentication);
    }
}
