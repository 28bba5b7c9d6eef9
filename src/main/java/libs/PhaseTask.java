package libs;

public final class PhaseTask implements Runnable {

	public final byte phase;
	public final ScannerDialog owner;

	public PhaseTask(ScannerDialog view, byte state) {
		phase = state;

		owner = view;
	}

	/**
	 * Phase 0 polls stopped every 100 ms on the calling thread. Every other phase calls onReady.
	 */
	public final void run() {
		switch (phase) {
			case 0: {
				// Wait until the owner is ready, then continue on its handler
				while (!owner.stopped) {
					try {
						Thread.sleep(100);
					} catch (Throwable e) {
					}
				}
				owner.handler.post(new PhaseTask(owner, (byte) 1));
				return;
			}

			default: {
				owner.onReady();
				return;
			}
		} 
	}
}
