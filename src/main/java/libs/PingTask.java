package libs;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;

/**
 * kind selects the job: 0 sends a keep-alive ping, and any other value inspects the client's
 * listeners.
 */
public final class PingTask implements Runnable {

	public final byte kind;

	public final Address session;

	public PingTask(Address session, byte type) {
		this.kind = type;
		this.session = session;
	}

	@Override
	public final void run() {

		switch (kind) {
		case 0: {
			// Sends a keep-alive request and waits for the remote side to answer
			final Address sess = session;
			final BufferHolder holder = new BufferHolder();
			holder.data = null;
			if (Log2.isEnabled(5)) {
				Log2.logInfo(StringConcat.concatTwo(
						"Sending SSH_MSG_GLOBAL_REQUEST request=pong@sshtools.com wantReply=",
						java.lang.String.valueOf(true)));
			}
			// The holder is queued before the request is sent, so it is in place by the time any
			// reply can arrive.
			sess.requestQueue.addLast(holder);
			final SshTransport transport = sess.transport;
			final GlobalRequest request = new GlobalRequest();
			try {
				request.request = holder;
				Integer code = SshTransport.ERROR_CODE;
				request.data = "pong@sshtools.com".getBytes("UTF-8");
				request.wantReply = true;
			} catch (UnsupportedEncodingException e) {
				Integer code = SshTransport.ERROR_CODE;
				Errors.reportError("System does not support UTF-8");
				return;
			}
			transport.sendGlobalRequest(request);

			// done is checked under the holder's lock, and the wait lasts at most 10 seconds.
			// An interrupt ends the wait early and is swallowed.
			synchronized (holder) {
				if (!holder.done) {
					try {
						holder.wait(10000L);
					} catch (final InterruptedException e) {
					}
				}
			}
			// No reply within the wait means the session is disconnected.
			if (!holder.done) {
				if (Log2.isEnabled(4)) {
					Log2.logTrace("Remote node is unresponsive");
				}
				sess.transport.close();
			}
			return;
		}
		default: {
			Iterator iterator = session.connectionManager.listeners.iterator();
			if (iterator.hasNext()) {
				iterator.next().getClass();
				throw new ClassCastException();
			}
			return;
		}
		}
	}
}
