/*
 * Runnable that works on the current MediaSource, if there is one. Under the source's lock, it
 * cancels any unfinished pending buffer task and schedules a new BufferTask at the stored position
 * to run 100 ms later. It then asks the player activity to update its buffer at that position.
 */
package libs;

import com.fenbemex.activities.PlayerActivity;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public final class BufferScheduler implements Runnable
{
	public final PlayerActivity activity;

	public long position;

	public BufferScheduler(final PlayerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		final MediaSource source = MediaSource.current();
		if (source != null)
		{
			final long _position = position;
			synchronized (source.lock)
			{
				final Future future = source.future;
				if (future != null && !future.isDone())
					source.future.cancel(false);
				source.future = source.scheduler.schedule(new BufferTask(source, _position, (byte) 0), 100, TimeUnit.MILLISECONDS);
			}
		}
		activity.updateBuffer(position);
	}
}
