/*
 * Treats a nested message as compounded when its header gives a non-zero next-command offset.
 * processChain forwards each message of such a chain to the next receiver in turn, and wraps a
 * missing follow-up message in an IOFailureException.
 */
package libs;

public final class CompoundedMessageProcessor extends MessageHandler {
	@Override
	public final boolean isCompoundedRequest(Object chunk) {
		return chunk instanceof NestedMessage
				&& ((NestedMessage) chunk).header.nextCommandOffset != 0;
	}

	@Override
	public final void processChain(NestedMessage message) throws IOFailureException {
		do {
			((MessageReceiver) this.next).forward(message);
			try {
				// getNext() may throw ValidationException2 without declaring it
				if (false) {
					throw (ValidationException2) null;
				}
				message = message.getNext();
			} catch (ValidationException2 e) {
				throw new IOFailureException("Missing compounded message data", e);
			}
		} while (message != null);
	}
}
