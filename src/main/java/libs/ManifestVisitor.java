package libs;

/**
 * Sends a four-byte zero packet on the channel's session unless the channel is closed.
 */
public final class ManifestVisitor extends ListenerAdapter {
	@Override
	public void onStop(Channel cp) {
		if(!cp.isClosed()) {
			Address h = cp.session;
			byte[] buffer4 = new byte[4];
			ChannelPacket packet = new ChannelPacket(cp, buffer4);
			h.transport.addOutgoingTask(packet);
		}
	}
}
