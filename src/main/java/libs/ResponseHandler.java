/*
 * Routes each SMB2 response to the next handler. Under the table's read lock it checks whether the
 * response's message id is a pending request. Known ids, and unsolicited oplock break
 * notifications with message id -1, are forwarded unchanged. Any other unknown id is logged and
 * forwarded wrapped in an UnknownResponse.
 */
package libs;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class ResponseHandler extends BaseHandler {
	public static final TaggedLogger log = new TaggedLogger(ResponseHandler.class.getSimpleName());
	public PendingRequestTable pendingRequests;
	@Override
	public final void handleResponse(NestedMessage response) throws IOFailureException {
		MessageRequest message = (MessageRequest) response.header;
		MessageRequest messageFields = (MessageRequest) response.header;
		long seqNum = ((MessageFields) message).messageId;
		PendingRequestTable table = this.pendingRequests;
		Long key = seqNum;
		ReentrantReadWriteLock lock = table.lock;
		// Only the containsKey lookup is done under the read lock; it is released before
		// forwarding.
		lock.readLock().lock();
		boolean known;
		try {
			known = table.entries.containsKey(key);
		} finally {
			lock.readLock().unlock();
		}
		// Oplock break notifications arrive unsolicited with message id -1
		if (!known && (((MessageFields) messageFields).messageId != -1 || ((MessageFields) messageFields).command != Smb2Command.SMB2_OPLOCK_BREAK)) {
			java.lang.Object[] objArr = new java.lang.Object[2];
			objArr[0] = "Received response with unknown sequence number << {} >>";
			objArr[1] = seqNum;
			log.infoFormat(objArr);
			((MessageHandler) this.next).forward(new UnknownResponse(messageFields));
			return;
		}
		((MessageHandler) this.next).forward(response);
	}

}
