/*
 * Carries an SSH user-authentication failure reply: writeTo encodes it, and onAuthFailure logs it
 * when HubUtils.isLoggable(5) holds.
 */
package libs;

import java.nio.ByteBuffer;

public final class UserAuthMessage implements SshMessage {
	public UserAuthMessage(
			UserAuthSession transport,
			String[] methods,
			boolean requiredMethodsResolved,
			String[] requiredMethods) {
		this.session = transport;
		this.methods = methods;
		this.partial = requiredMethodsResolved;
		this.availableMethods = requiredMethods;
	}

	public final UserAuthSession session;
	public final String[] methods;
	public final boolean partial;
	public final String[] availableMethods;

	@Override
	public final void onAuthFailure(Long nextRequestId) {
		if (HubUtils.isLoggable(5)) {
			UserAuthSession transport = this.session;
			HubUtils.logInfo(
					"Sent SSH_MSG_USERAUTH_FAILURE method=" + transport.currentMethod
							+ " availableMethods=" + UserAuthSession.joinNames(this.availableMethods)
							+ " partial=" + this.partial
							+ " required=" + UserAuthSession.joinNames(transport.requiredMethods)
			);
		}
	}

	@Override
	public final void writeTo(ByteBuffer writer) {
		// Message code 51 is SSH_MSG_USERAUTH_FAILURE. It is followed by the joined method names
		// as a length-prefixed string and a one-byte partial flag, 1 or 0.
		writer.put((byte) 51);
		String authNames = UserAuthSession.joinNames(this.methods);
		writer.putInt(authNames.length());
		writer.put(authNames.getBytes());
		writer.put((byte) (partial ? 1 : 0));
	}
}
