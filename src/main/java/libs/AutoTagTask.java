/*
 * Runs automatic tagging for a set of files on a background thread and reports progress and the
 * outcome through a BlockStream notification whose id comes from a hash of the path. The
 * constructor builds that notification and an Intent for BrowseActivity. run then splits the
 * input: taggable files go to their own tagger, and the other files with a block size of 32768 are
 * gathered into a set that the taggers' filter also receives. Each file in that set is then
 * fingerprinted over HTTP and its result written. The lastUpdate field limits progress updates to
 * one per 800 ms, shared by the constructor and the loop.
 */
package libs;

import com.fenbemex.activities.BrowseActivity;

import exceptions.NotSupportedException;

import java.util.Iterator;
import java.util.LinkedHashSet;

public final class AutoTagTask extends InterruptibleThread {

	public boolean running;
	public final SharedHolder host;
	public final LinkedHashSet items;
	public final BlockStream notification;
	public final java.lang.String sourceName;
	/**
	 * Time of the last progress update in milliseconds; it starts at 0 so the first check always
	 * passes.
	 */
	public long lastUpdate;
	public final java.lang.String tag;
	public final android.content.Intent intent;

	public AutoTagTask(SharedHolder host, LinkedHashSet items, java.lang.String sourceName, java.lang.String path) {
		super();
		this.lastUpdate = 0L;
		this.host = host;
		this.items = items;
		this.sourceName = sourceName;
		this.tag = ResHelper.getString(StringIds.auto_tag);
		this.intent = new android.content.Intent(AppContext.context, BrowseActivity.class);
		this.intent.setPackage(AppContext.getPackage());
		int notifyId = StringUtils2.hashString(path);
		this.notification = new BlockStream(notifyId, this.intent, ((MiXServiceConnection) host.source).service);
		long now = java.lang.System.currentTimeMillis();
		// Throttle check: an update sent at 10000 ms blocks any other until 10800 ms.
		if (now >= this.lastUpdate + 800L) {
			this.lastUpdate = now;
			this.notification.updateProgress(this.tag, path);
		}

	}

	@Override
	public final void run() {
		android.content.Intent finalIntent = this.intent;
		BlockStream finalNotify = this.notification;
		SharedHolder holder = this.host;
		this.running = true;

		try {
			Thread.sleep(1000L);
		} catch (Throwable e) {
		}

		try {
			try {
				Tracer.begin("AutoTag");
				// run must execute on an InterruptibleThread, as it does when this task is started
				// as its own thread; otherwise the cast throws and the outer catch reports the
				// error.
				InterruptibleThread thread = (InterruptibleThread) Thread.currentThread();
				// Insertion-ordered set, so files are fingerprinted in the order they were
				// gathered and repeated entries are dropped.
				LinkedHashSet dedupSet = new LinkedHashSet();
				Iterator iterator = this.items.iterator();

				while (iterator.hasNext()) {
					FileInfo x = (FileInfo) iterator.next();
					if (x.taggable) {
						try {
							// Per-file failures are logged and skipped, so one bad file does not
							// stop the others.
							x.getTagger().add(x.path, new CompositeFilter(x, dedupSet, (byte) 0));
						} catch (Throwable e) {
							AppLog.errorFormat("AutoTag", "AUTO_TAG_LIST", StringUtils2.errorText(e));
						}
					} else if (x.blockSize == 32768L) {
						dedupSet.add(x);
					}
				}

				// With nothing to fingerprint, the catch below turns this into the not-supported
				// notification.
				if (dedupSet.size() == 0) {
					throw new NotSupportedException();
				}

				BaseHttp http = new BaseHttp("https://tagger.example", CharsetHolder.DEFAULT, true, null, false, false, true, 300L, RenameKeys.DEFAULT, 60);
				dedupSet.size();
				Iterator itemIterator = dedupSet.iterator();
				FileInfo lastItem = null;
				int idx = 0;

				while (itemIterator.hasNext()) {
					FileInfo item = (FileInfo) itemIterator.next();
					java.lang.String fileName = StringUtils2.getFileName(item.path);
					++idx;
					java.lang.String progressText = idx + "#" + fileName;
					long now = java.lang.System.currentTimeMillis();
					if (now >= this.lastUpdate + 800L) {
						this.lastUpdate = now;
						finalNotify.updateProgress(this.tag, progressText);
					}

					// The tagger is created before the interrupt check and is later passed to
					// writeResult together with the fingerprint result.
					java.lang.Object tagger = ((TagHelper) holder.extra).createTagger(item, true);
					if (thread.isInterrupted()) {
						throw new InterruptedException();
					}

					// The task gets the current thread; a null result only logs and leaves
					// lastItem unchanged.
					FingerprintTask chromaprintTask = new FingerprintTask(item.path, http, new ChromaprintCallback(this, fileName), thread);
					ChromaprintResult result = chromaprintTask.call();
					if (result != null) {
						if (thread.isInterrupted()) {
							throw new InterruptedException();
						}

						// This update bypasses the throttle and does not change lastUpdate.
						finalNotify.updateProgress(this.tag, "Chromaprint: 100%\n" + fileName);
						lastItem = ((TagHelper) holder.extra).writeResult(tagger, item, result, this.sourceName);
						AppLog.infoTagged("AutoTag", lastItem.getFileName() + "\n" + result.info);
					} else {
						AppLog.infoTagged("AutoTag", "No recordings > " + item.path);
						// lastItem keeps the last tagged entry; it stays null only when no entry
						// matched, and that alone marks the result as an error.
					}

					if (thread.isInterrupted()) {
						throw new InterruptedException();
					}
				}

				// The run is an error only when no file got a result: three files with one match
				// still count as a success.
				boolean error = lastItem == null;
				java.lang.String s = lastItem == null ? ResHelper.getString(StringIds.not_supported) : "";
				AppLog.debugTagged("AutoTag", "FINISHED");
				finalNotify.showResultNotification(finalIntent, s, error);
			} catch (Throwable e) {
				java.lang.String msg;
				if (e instanceof NotSupportedException) {
					msg = ResHelper.getString(StringIds.not_supported);
				} else if (CancelChecks.isCancellation(e)) {
					msg = ResHelper.getString(StringIds.operation_aborted);
				} else {
					msg = StringUtils2.errorText(e);
				}

				AppLog.errorTagged("AutoTag", msg);
				AppLog.debugTagged("AutoTag", "FINISHED");
				finalNotify.showResultNotification(finalIntent, msg, true);
			}
		} finally {
			// Cleared on every exit path, so running is true only while run executes.
			this.running = false;
			Tracer.end("AutoTag");
		}
	}
}
