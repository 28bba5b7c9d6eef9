/*
 * Runnable that performs one PlayerActivity action, chosen by its action byte. The actions refresh
 * state, enable navigation when the playback queue holds more than one item, or show a failed or
 * empty text in the lyrics box. Action 4 reopens the current file, and any other value releases
 * the player.
 */
package libs;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.PlayerActivity;

public final class PlayerTask implements Runnable {

	public final byte action;
	public final PlayerActivity activity;

	public PlayerTask(final PlayerActivity activity, final byte action) {
		this.action = action;
		this.activity = activity;
	}

	@Override
	public final void run() {
		final PlayerActivity activity = this.activity;
		switch (this.action) {
			case 0:
				activity.updateState();
				return;

			case 1:
				final PlaybackController controller = AppImpl.piHelper;
				// With no playback controller, nothing changes.
				if (controller == null) {
					return;
				}

				if (controller.queue.size() > 1) {
					activity.setNavigationEnabled(true);
				}
				return;

			case 2:
				activity.lyricsBox.setText(ResHelper.getString(StringResourceIds.failed));
				return;

			case 3:
				activity.lyricsBox.setText(ResHelper.getString(StringResourceIds.empty));
				return;

			case 4:
				try {
					final PlaybackController playbackController = AppImpl.piHelper;
					if (playbackController == null) {
						return;
					}
					final AppInfo currentItem = playbackController.currentItem;
					// A missing item or file, or a file that doesn't exist, breaks out to the
					// failed toast after the switch.
					if (currentItem == null || currentItem.file == null || !currentItem.file.exists(0)) {
						break;
					}
					HubUtils.open(currentItem.file, false);
					// After opening, follow-up work for the same item is posted to the activity's
					// handler as PlayerItemTask action 3.
					activity.handler.post(new PlayerItemTask(activity, playbackController, currentItem, (byte) 3));
				} catch (Throwable t) {
					// An error while opening is logged and also ends in the failed toast.
					AppLog.error("PlayerAct", StringUtils2.messageOf(t));
					break;
				}

				return;

			default:
				activity.releasePlayer();
				return;

		}

		// Reached only through the break statements in action 4.
		Toaster.showText(ResHelper.getString(StringResourceIds.failed));
	}
}
