package libs;

import java.nio.channels.SelectionKey;

/**
 * Updates the selection key of a selector channel as a queued task. Operation 0 recomputes the
 * interest set from pending output. Any other value releases the channel and cancels its key.
 */
public final class KeyUpdateTask implements Runnable {
	public final byte operation;
	public final SelectorChannel channel;

	public KeyUpdateTask(SelectorChannel channel, byte operation) {
		this.operation = operation;
		this.channel = channel;
	}

	@Override
	public final void run() {
		SelectorChannel osocket = channel;

		switch (operation) {
		case 0:  {
			SelectionKey key = osocket.key;
			// A null or cancelled key means the channel is already closed, so nothing changes.
			if (key != null && key.isValid()) {
				// always read; also write while output is pending
				boolean w=osocket.output.hasPendingData();
				// With pending output this is OP_READ|OP_WRITE = 1|4 = 5, and without it just 1.
				int ops = SelectionKey.OP_READ|(w?SelectionKey.OP_WRITE:0);

				if (Log2.isLoggable(6)) {
					Log2.log(java.lang.String.format(
							"%s channel=%d ops=%d has state %s",
							osocket.name, Integer.valueOf(osocket.id),
							Integer.valueOf(ops),
							w?"READ/WRITE":w?"WRITE":"READ"));
				}
				
				key.interestOps(ops);
			}
			break;
		}
		default: {
			// Cancel the key.
			osocket.release();
			SelectionKey key = osocket.key;
			if (key != null && key.isValid()) {
				if (Log2.isLoggable(6))
					osocket
							.trace("Cancelling selection key because its still valid");
				key.cancel();
				// Clearing the field makes a later operation-0 task see null and skip.
				osocket.key = null;
			}
			break;
		}
		}
	}
}
