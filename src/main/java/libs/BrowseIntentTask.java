/*
 * Turns an incoming Intent into work for a BrowseActivity, with the mode byte choosing the branch.
 * Mode 0 collects the intent's URIs into a set of ArchiveWalker entries and passes them to the UI
 * thread in a TaskRunnable3. Any other mode hands the shared URIs to activity.processShared, using
 * an action key picked from boolean extras. A failure in either branch is logged and sent to the
 * UI thread through BrowseTask2, tagged 0 for mode 0 and 1 otherwise.
 */
package libs;

import android.content.Intent;
import android.net.Uri;

import com.fenbemex.activities.BrowseActivity;

import java.util.ArrayList;
import java.util.HashSet;

final public class BrowseIntentTask implements Runnable {
	public final BrowseActivity activity;
	public final Intent intent;

	public BrowseIntentTask(BrowseActivity browseActivity, Intent intent2, byte _mode) {
		mode = _mode;
		activity = browseActivity;
		intent = intent2;
	}

	final public byte mode;

	@Override
	final public void run() {
		switch (mode) {
		case 0: {
			try {
				Uri dataUri = ViewUtils.getUri(intent);
				// A set, so two URIs that yield equal entries are kept once.
				HashSet files = new HashSet();

				// Sources are tried in order: the single data URI, then the URI list, then clip
				// data; null URIs are skipped and an empty set is still posted.
				if (dataUri == null) {
					// No single URI: collect the URI list
					ArrayList<Uri> uril = ViewUtils.getUriList(intent);

					// Fall back to the clip data URIs
					if (uril == null) {
						uril = ShareUtils.getClipUris(intent);
					}

					if (uril != null) {
						for (final Uri uri : uril) {
							if (uri != null) {
								files.add(ArchiveWalker.fromPath(uri.toString()));
							}
						}
					}
				} else {
					files.add(ArchiveWalker.fromPath(dataUri.toString()));
				}

				activity.runOnUiThread(new TaskRunnable3(activity, files,
						(byte) 4));
			} catch (final Throwable th) {
				final String msg = StringUtils2.toMessage(th);
				AppLog.errorFormat("BROWSE", "RESULT", msg);
				activity.runOnUiThread(new BrowseTask2(activity, msg,
						(byte) 0));
			}
			break;
		}
		default: {
			try {
				AppLog.debugTagged("BROWSE",
						"copy shared files…");
				final HashSet uris = ShareUtils.getSharedUris(
						intent, true);
				// The copy key is the default; the archive extra is checked before the extract
				// extra, so it wins when both are set, and only the copy case passes true as the
				// last argument.
				String startType = "extra_copy_to";
				if (intent.getBooleanExtra(
						"extra_archive_to", false)) {
					startType = "extra_archive_to";
					activity.processShared(uris, startType, intent, false);
				} else if (intent.getBooleanExtra(
						"extra_extract_to", false)) {
					startType = "extra_extract_to";
					activity.processShared(uris, startType, intent, false);
				} else {
					activity.processShared(uris, startType, intent, true);
				}

			} catch (final Throwable th) {
				final String error = StringUtils2.toMessage(th);
				AppLog.errorFormat("BROWSE", "EXTRACT", error);
				activity.runOnUiThread(new BrowseTask2(activity, error,
						(byte) 1));
			}
			break;
		}
		}

		return;
	}
}
