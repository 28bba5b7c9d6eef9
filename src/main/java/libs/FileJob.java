/*
 * Runs one queued file operation from setup to its final report. Items come in through addItems,
 * which drops duplicates and counts files and directories. run() then resets state, resolves the
 * target archive and snapshots the items. It starts counting them, either inline or on a separate
 * thread, and dispatches on actionType to a batch, archive or per-item method of the host
 * FileOperation. Between items it checks isActive, so cancel() or an interrupt ends the loop with
 * InterruptedException. The finally block releases streams, saves results and reports the outcome.
 * pause, awaitResume and resume share one ReentrantLock and Condition around the waiting flag.
 */
package libs;

import com.fenbemex.AppImpl;
import com.fenbemex.services.OperationService;

import exceptions.CorruptedException;
import exceptions.EncfsLockedException;
import exceptions.GocryptFsLockedException;
import exceptions.IllegalCharsException;
import exceptions.InternalLockException;
import exceptions.InvalidArgumentException;
import exceptions.LollipopStorageAccessDeniedException;
import exceptions.LongFileNameException;
import exceptions.NotExistsException;
import exceptions.NotSupportedException;
import exceptions.PermissionDeniedException;
import exceptions.StartupLockedException;
import exceptions.UnauthorizedException;

import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Pattern;

public class FileJob implements Runnable {
	/**
	 * Taken from the OperationQueue's idCounter in the constructor, so each job built against the
	 * same queue gets the next higher id.
	 */
	public final int taskId;
	public final int actionType;
	public java.lang.String label;
	/**
	 * Insertion-ordered work set. addItems, flushMarkedIds and the snapshot in run all synchronize
	 * on this set itself.
	 */
	public final LinkedHashSet<FileInfo> items;
	/**
	 * One getLink() value per item accepted by addItems. run checks it with allUrlLike and hands
	 * it to showResult at the end.
	 */
	public final LinkedHashSet links;
	/**
	 * x counts non-directory items and y counts directories, both incremented only by addItems.
	 */
	public final android.graphics.Point itemCounts;
	public final FileOperation host;
	public boolean notifyOnEnd;
	public final android.graphics.Point totals;
	public java.lang.Object result;
	public final HashMap resultMap;
	public Properties options;
	public int parentIndex;
	public boolean finished;
	public final ConcurrentHashMap entries;
	public boolean enabled;
	public ScanOptions scanOptions;
	public int taskGroup;
	public boolean resetDone;
	public boolean restartPending;
	public java.lang.String path;
	public ArchiveOptions archive;
	public AtomicInteger counter;
	public AtomicInteger errors;
	public java.lang.String note;
	public java.lang.String title;
	/**
	 * Counting thread started by run when items are not counted inline; run's finally block
	 * interrupts it.
	 */
	public InterruptibleThread calcThread;
	public boolean started;
	public boolean updatesTargets;
	public AtomicInteger lockedCount;
	public int stateA;
	public int stateB;
	public ActionTask actionTask;
	public java.lang.String sourceName;
	public java.lang.String progressText;
	/**
	 * Pause flag. It is written only while holding lock, and awaitResume waits on it.
	 */
	public boolean waiting;
	public long lastActivity;
	public boolean changedAny;
	public boolean keepState;
	public long processed;
	public long sizeNow;
	public long sizeCurrent;
	public long sizeTotal;
	public FileInfo firstItem;
	public long bytesDone;
	/**
	 * Closeables registered during the operation; closeOpenStreams closes and removes them.
	 */
	public final HashMap openStreams;
	public java.util.Set pending;
	public boolean cancelled;
	/**
	 * Set to the running thread by reset. cancel interrupts it and isActive inspects it.
	 */
	public Thread worker;
	public long startedAt;
	public long startTime;
	public final ReentrantLock lock;
	public final Condition pauseCondition;
	public long delayMillis;
	/**
	 * Checked against the queue's futures by isQueued and cancelled with interruption by cancel.
	 */
	public Future future;
	public java.lang.String currentName;
	/**
	 * True from reset until run's finally block starts.
	 */
	public boolean inProgress;

	public FileJob(FileOperation host, int actionType) {
		this.host = host;
		this.entries = new ConcurrentHashMap<>();
		this.openStreams = new HashMap<>();
		this.resultMap = new HashMap<>();
		this.items = new LinkedHashSet<>();
		this.links = new LinkedHashSet<>();
		this.itemCounts = new android.graphics.Point(0, 0);
		this.totals = new android.graphics.Point();
		this.lockedCount = new AtomicInteger(0);
		this.stateA = 0;
		this.stateB = 0;
		this.currentName = "";
		this.lock = new ReentrantLock();
		this.pauseCondition = this.lock.newCondition();
		// The host's own host must be an OperationQueue, or this cast throws before taskId is
		// assigned.
		OperationQueue queue = (OperationQueue) host.host;
		this.taskId = queue.idCounter.incrementAndGet();
		this.actionType = actionType;
	}

	/**
	 * Keeps a result item only for a non-directory item while the job holds exactly one item. run
	 * passes it to showResultNotification, so multi-item jobs leave it unset.
	 */
	public final void rememberFirstItem(FileInfo firstItem) {
		if (firstItem != null && !firstItem.directory) {
			if (this.items.size() == 1) {
				this.firstItem = firstItem;
			}
		}
	}

	/**
	 * Collects the distinct parentId of linked items and purges one content-URI entry per id. The
	 * purge runs outside the items lock, so storage calls do not block addItems. Every Throwable
	 * is swallowed.
	 */
	public final void flushMarkedIds() {
		try {
			if (this.items.size() > 0) {
				HashSet<Long> ids = new HashSet();
				synchronized (this.items) {
					int i = 0;

					for (Iterator iterator = this.items.iterator(); iterator.hasNext(); ++i) {
						FileInfo x = (FileInfo) iterator.next();
						if (x != null && x.linked) {
							ids.add(x.parentId);
						}

						// The check comes after processing, so indices 0 through 100 are scanned:
						// at most 101 items.
						if (i >= 100) {
							break;
						}
					}
				}

				Iterator idIterator = ids.iterator();

				while (idIterator.hasNext()) {
					Long id = (Long) idIterator.next();
					SdStorage.purgeEntry(0L, MediaHelper.getContentUriString(id), 0);
				}
			}
		} catch (Throwable ignored) {
		}

	}

	/**
	 * Turns a failure into a user-facing message string. A live, uncancelled job also logs the
	 * stack trace.
	 */
	public final java.lang.String describeError(Throwable th2) {
		Throwable th = th2;
		// Reflection wraps the real error; up to two nested InvocationTargetException layers are
		// peeled off before matching.
		if (th2 instanceof java.lang.reflect.InvocationTargetException) {
			java.lang.reflect.InvocationTargetException ite = (java.lang.reflect.InvocationTargetException) th2;
			if (ite.getTargetException() != null) {
				th = ite.getTargetException();
				if (th instanceof java.lang.reflect.InvocationTargetException) {
					java.lang.reflect.InvocationTargetException ite2 = (java.lang.reflect.InvocationTargetException) th;
					if (ite2.getTargetException() != null) {
						th = ite2.getTargetException();
					}
				}
			}
		}

		java.lang.String resolved;
		if (th instanceof EncfsLockedException) {
			StringBuilder builder = new StringBuilder();
			// Locked encrypted mounts report access denied followed by " > " and the mount path.
			BuilderUtil.appendString(StringResourceIds.access_denied, " > ", builder);
			resolved = builder.append(((EncfsLockedException) th).mountPath).toString();
		} else if (th instanceof GocryptFsLockedException) {
			StringBuilder builder = new StringBuilder();
			BuilderUtil.appendString(StringResourceIds.access_denied, " > ", builder);
			resolved = builder.append(((GocryptFsLockedException) th).mountPath).toString();
		} else if (!(th instanceof StartupLockedException) && !(th instanceof UnauthorizedException) && !(th instanceof InternalLockException)) {
			// The order of checks matters. Only an ArchiveException with errorCode 6 gets the
			// corrupted-archive text, and any other ArchiveException falls through to the later
			// checks.
			if (th instanceof ArchiveException && ((ArchiveException) th).errorCode == 6) {
				resolved = ResHelper.getString(StringResourceIds.corrupted_archive_file);
			} else if (th instanceof LongFileNameException) {
				resolved = ResHelper.getString(StringResourceIds.not_supported);
			} else if (th instanceof InvalidArgumentException) {
				resolved = ResHelper.getString(StringResourceIds.not_supported);
			} else if (th instanceof IllegalCharsException) {
				resolved = "Illegal characters";
			} else if (th instanceof IllegalAccessException) {
				resolved = ResHelper.getString(StringResourceIds.not_possible);
			} else if (th instanceof PermissionDeniedException) {
				resolved = ResHelper.getString(StringResourceIds.permission_denied);
			} else if (th instanceof NotExistsException) {
				resolved = ResHelper.getString(StringResourceIds.not_exists);
			} else if (th instanceof OutOfMemoryError) {
				resolved = ResHelper.getString(StringResourceIds.not_enough_memory);
			} else if (th instanceof CorruptedException) {
				resolved = ResHelper.getString(StringResourceIds.corrupted_archive_file);
			} else if (th instanceof UnknownError) {
				resolved = ResHelper.getString(StringResourceIds.unknown);
			} else if (th instanceof NotSupportedException) {
				resolved = th.getMessage();
			} else if (th instanceof SocketTimeoutException) {
				resolved = ResHelper.getString(StringResourceIds.try_again);
			} else if (th instanceof LollipopStorageAccessDeniedException) {
				resolved = ResHelper.getString(StringResourceIds.access_denied);
			} else if (th instanceof IOException && th.toString().contains("ENOSPC")) {
				resolved = ResHelper.getString(StringResourceIds.not_enough_free_space);
			} else if (CancelChecks.isAbortError(th)) {
				resolved = ResHelper.getString(StringResourceIds.operation_aborted);
			} else {
				resolved = ResHelper.getString(StringResourceIds.operation_failed);
			}
		} else {
			resolved = ResHelper.getString(StringResourceIds.access_denied);
		}

		java.lang.String errorLabel = resolved;
		boolean stopped = this.isActive();
		// Logging is skipped when isActive is true, so errors from a cancelled or dead worker are
		// not written to the log.
		if (!stopped) {
			java.lang.String message = StringUtils2.traceOf(th);
			Pattern runtime = ShareUtils.storagePathPattern;
			// Drops everything up to the first colon. For example, "java.io.IOException: boom"
			// becomes " boom".
			if (message.contains("Exception:")) {
				message = message.substring(message.indexOf(":") + 1);
			}

			AppLog.errorTagged("OPERATION", message);
		}

		return errorLabel;
	}

	/**
	 * Closing through the iterator and removing each entry empties the map. If a close throws, the
	 * loop stops and the remaining entries stay in the map.
	 */
	public final void closeOpenStreams() {
		try {
			Iterator iterator = this.openStreams.values().iterator();

			while (iterator.hasNext()) {
				Closeable c = (Closeable) iterator.next();
				ByteUtils2.closeStream(c);
				iterator.remove();
			}
		} catch (Throwable th) {
			AppLog.errorFormat("OPERATION", "CLOSE_RECS", StringUtils2.traceOf(th));
		}

	}

	/**
	 * True when every item's getArchive() is the same object as the first item's, compared by
	 * reference. For example, [a(P), b(P), c(Q)] returns false at c. An empty list throws from
	 * get(0).
	 */
	public static boolean allSameProvider(ArrayList items) {
		ArchiveOptions provider = ((FileInfo) items.get(0)).getArchive();
		Iterator iterator = items.iterator();

		FileInfo item;

		do {
			if (!iterator.hasNext()) {
				return true;
			}

			item = (FileInfo) iterator.next();
		} while (item.getArchive() == provider);

		return false;
	}

	/**
	 * Items already present are skipped, so counts are not doubled. For example, adding {new file,
	 * new dir, existing file} raises x by 1 and y by 1 and adds two links.
	 */
	public final void addItems(java.util.Set s) {
		synchronized (this.items) {

			Iterator iterator = s.iterator();

			while (iterator.hasNext()) {
				FileInfo x = (FileInfo) iterator.next();
				if (!this.items.contains(x)) {
					this.items.add(x);
					if (!x.directory) {
						++this.itemCounts.x;
					} else {
						++this.itemCounts.y;
					}
					this.links.add(x.getLink());
				}
			}
		}

	}

	/**
	 * The flag is set first so isActive reports a stop at once. The future is then cancelled with
	 * interruption, and get() waits for it to settle, its CancellationException or other error
	 * being ignored. Finally the worker thread is interrupted.
	 */
	public final void cancel() {
		this.cancelled = true;
		Future current = this.future;
		if (current != null) {
			if (!current.isDone() && !this.future.isCancelled()) {
				this.future.cancel(true);

				try {
					this.future.get();
				} catch (Throwable ignored) {
				}
			}
		}

		Thread thread = this.worker;
		if (thread != null) {
			thread.interrupt();
		}

	}

	/**
	 * Only raises the flag and posts the UI update (code 25); it does not block. The worker stops
	 * itself when it reaches awaitResume.
	 */
	public final void pause() {
		ReentrantLock pauseLock = this.lock;
		pauseLock.lock();

		try {
			this.waiting = true;
			TagHelper callback = (TagHelper) this.host.engine;
			callback.getHandler().post(new UiActionTask(callback, this, (byte) 25));
		} finally {
			pauseLock.unlock();
		}

	}

	/**
	 * Blocks the calling worker while waiting is set. The 500 ms timed waits re-check the flag, so
	 * a missed signal delays resumption by at most that long. An interrupt during the wait cancels
	 * the whole job.
	 */
	public final void awaitResume() {
		ReentrantLock pauseLock = this.lock;
		pauseLock.lock();

		try {
			while (this.waiting) {
				this.pauseCondition.await(500L, TimeUnit.MILLISECONDS);
			}
		} catch (InterruptedException e) {
			this.cancel();
		} finally {
			pauseLock.unlock();
		}

	}

	public final void resume() {
		// Timing and byte counters restart here, so progress measured after a pause does not
		// include the paused time.
		this.lastActivity = this.startedAt = java.lang.System.currentTimeMillis();
		this.bytesDone = 0L;
		ReentrantLock pauseLock = this.lock;
		pauseLock.lock();

		try {
			this.waiting = false;
			TagHelper callback = (TagHelper) this.host.engine;
			callback.getHandler().post(new UiActionTask(callback, this, (byte) 25));

			// Wakes any thread blocked in awaitResume; signalling is legal here only because lock
			// is held.
			this.pauseCondition.signalAll();
		} finally {
			pauseLock.unlock();
		}

	}

	/**
	 * Called first in run to clear per-run state. keepState preserves taskGroup, resetDone,
	 * restartPending, stateA and stateB across reruns. The counters are replaced with new
	 * AtomicIntegers rather than zeroed.
	 */
	public final void reset() {
		this.startTime = java.lang.System.currentTimeMillis();
		this.worker = Thread.currentThread();
		this.calcThread = null;
		this.changedAny = false;
		this.counter = new AtomicInteger(0);
		this.errors = new AtomicInteger(0);
		this.openStreams.clear();
		this.resultMap.clear();
		this.started = false;
		this.cancelled = false;
		this.waiting = false;
		this.result = null;
		this.sizeCurrent = 0L;
		this.sizeNow = 0L;
		this.sizeTotal = 0L;
		this.processed = 0L;
		this.bytesDone = 0L;
		if (!this.keepState) {
			this.taskGroup = 0;
			this.resetDone = false;
			this.restartPending = false;
			this.stateA = 0;
			this.stateB = 0;
		}

		this.totals.y = 0;
		this.totals.x = 0;
		this.startedAt = 0L;
		this.lastActivity = 0L;
		this.lockedCount = new AtomicInteger(0);
		// Shows an ellipsis placeholder until updateSizes supplies an item count.
		this.progressText = ResHelper.formatTitle(this.actionType, "\u2026");
		this.inProgress = true;
	}

	public final boolean isActive() {
		// Returns true when the job is cancelled, has no worker thread, or
		// CancelChecks.isThreadValid finds the worker interrupted or dead. It returns false only for a live,
		// uncancelled worker, so callers throw InterruptedException when this is true.
		return !this.cancelled && this.worker != null ? (!CancelChecks.isThreadValid(this.worker) ? false : true) : true;
	}

	/**
	 * Reports whether this job's future is still held in the queue's futures collection, checked
	 * while synchronized on that collection. A job with no future is never queued.
	 */
	public final boolean isQueued() {
		if (this.future != null) {
			OperationQueue queue = (OperationQueue) this.host.host;
			Future f = this.future;
			boolean contains;
			synchronized (queue.futures) {
				contains = queue.futures.contains(f);
			}
			return contains;
		} else {
			return false;
		}
	}

	/**
	 * startTime is positive from reset until run's finally block zeroes it, so a job counts as
	 * running while executing or while still queued.
	 */
	public final boolean isRunning() {
		return startTime > 0L || isQueued();
	}

	/**
	 * Only action 1 with stateA or stateB equal to 7 needs a rescan, done after the item loop and
	 * again in the finally release.
	 */
	public final boolean needsRescan() {
		return this.actionType == 1 && (this.stateA == 7 || this.stateB == 7);
	}

	/**
	 * Writes into the passed job fI, not necessarily this one. sizeNow is files plus directories.
	 * sizeCurrent is that count when updatesTargets is false, otherwise the byte total. For
	 * example, counts (3,2) with total 4096 give sizeNow 5 and sizeCurrent 5 or 4096.
	 */
	public final void updateSizes(CountTracker counts, FileJob fI, boolean force) {
		android.graphics.Point point = counts.counts;
		long txt = point.x + point.y;
		fI.sizeNow = txt;
		long bytes = fI.sizeTotal = counts.total;
		fI.sizeCurrent = !fI.updatesTargets ? txt : bytes;
		fI.progressText = ResHelper.formatTitle(fI.actionType, txt > 0L ? ResHelper.formatItemCount(point, false) : "\u2026");
		this.host.reportProgress(0L, (ArchiveSource) this, force);
	}

	@Override
	public final void run() {
		android.graphics.Point totals = this.totals;
		HashMap resultMap = this.resultMap;
		FileOperation svc = this.host;
		TagHelper callback = (TagHelper) svc.engine;
		ServiceConnectionHandler connection = (ServiceConnectionHandler) svc.context;
		OperationQueue operationQueue = (OperationQueue) svc.host;
		// reset records the current thread as worker before any work, so isActive and cancel
		// target this thread.
		this.reset();
		this.lastActivity = this.startedAt = java.lang.System.currentTimeMillis();
		this.started = true;
		Tracer.begin("OPERATION");
		LinkedHashSet links = this.links;
		// Tracing continues only when every link and the target path look like URLs; otherwise it
		// is ended right away.
		if (!StringUtils2.allUrlLike(links) || !StringUtils2.isUrlLike(this.path)) {
			Tracer.end("OPERATION");
		}

		AppLog.infoTagged("OPERATION", "\u2500\u2500\u2500\u2500\u2500 Operation started \u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500");
		int taskAction = this.actionType;
		AppLog.infoTagged("OPERATION", "Action: ".concat(FileOperation.actionName(taskAction)));

		java.lang.String result = "";
		boolean failed = false;
		try {
			// The target archive is resolved from path only if none was preset; a blank path
			// leaves it null.
			if (this.path != null && this.archive == null) {
				this.archive = !StringUtils2.isBlank(this.path) ? ConnectionManager.resolve(this.path, (java.lang.String) null, true, true) : null;
			}

			boolean onlyFiles = this.options != null && "true".equalsIgnoreCase(this.options.getProperty("only_files", "false"));
			LinkedHashSet itemSet = this.items;
			ArrayList files;
			// Copied under the items lock so later addItems calls cannot disturb iteration. The
			// only_files option routes the copy through FileOperation.toList instead.
			synchronized (itemSet) {
				if (onlyFiles) {
					files = FileOperation.toList(itemSet);
				} else {
					files = new ArrayList<>(itemSet);
				}
			}

			// Operations only run when the current package is one of the allowed ones
			if (StringUtils2.isBlank(PackageHelper.currentPackage()) || !AppContext.allowed.contains(PackageHelper.currentPackage())) {
				throw new NotSupportedException();
			}

			// Actions 2, 3, 4, 9, 10 and 11 report progress by item count; all other actions
			// report bytes (see updateSizes).
			this.updatesTargets = taskAction != 2 && taskAction != 3 && taskAction != 4 && taskAction != 11 && taskAction != 9 && taskAction != 10;

			// clipMode is read from the options only for action 3 (0 when there are no options)
			// and is fixed at 3 for all other actions. Mode 4 skips counting entirely.
			int clipMode = taskAction == 3 ? (this.options == null ? 0 : AppContext.parseIndex(-1, this.options.getProperty(RenameKeys.modeKey, RenameKeys.defaultMode))) : 3;
			// files.get(0) needs at least one item; an empty set throws here, and the catch
			// reports it as a failure. OTG sources are counted synchronously before work starts;
			// others are counted on the TH_CALC thread in parallel.
			if (clipMode != 4 && StorageRegistry.isOtgPath(((FileInfo) files.get(0)).getPath())) {
				this.notifyStart();
				BufferHelper.countEntries(files, (ArchiveSource) this);
			} else {
				if (clipMode != 4) {
					InterruptibleThread calc = new InterruptibleThread(new UiActionTask(this, files, (byte) 24), "TH_CALC");
					this.calcThread = calc;

					calc.start();
				}

				this.notifyStart();
			}

			// A single batch delete is used only when the first item's provider supports it, all
			// items share that provider by reference, and no delay is set.
			if (taskAction == 3 && ((FileInfo) files.get(0)).getArchive().supportsBatchDelete() && allSameProvider(files) && this.delayMillis <= 0L) {
				svc.batchDelete(files, (ArchiveSource) this);
			} else if (taskAction == 6 && (this.scanOptions == null || !this.scanOptions.strict)) {
				Iterator iterator = files.iterator();

				while (iterator.hasNext()) {
					FileInfo item = (FileInfo) iterator.next();
					FileOperation.applyPath(item, this.path);
				}

				svc.archiveFiles(files, (ArchiveSource) this, true);
			} else if ((taskAction == 1 || taskAction == 2) && this.archive != null && this.archive.isArchive()) {
				Iterator iterator = files.iterator();

				while (iterator.hasNext()) {
					FileInfo item = (FileInfo) iterator.next();
					FileOperation.applyPath(item, this.path);
				}

				svc.archiveTree(this.archive, taskAction == 2, files, this);
			} else {
				HashMap groups;
				// For action 3, a non-null grouping by host sends the whole set to checkUsbErrors
				// instead of the per-item loop.
				if (taskAction == 3 && (groups = ConnectionManager.groupByHost(files)) != null) {
					svc.checkUsbErrors(groups, this);
				} else {
					ArrayList names = new ArrayList<>();
					Iterator iterator = files.iterator();

					while (iterator.hasNext()) {
						FileInfo fI = (FileInfo) iterator.next();
						FileOperation.applyPath(fI, this.path);
						this.currentName = fI.getFileName();
						// Checked before each item, so a cancel takes effect between items rather
						// than mid-item.
						if (this.isActive()) {
							throw new InterruptedException();
						}

						ProfileEntry openEntry = null;
						if (fI.isSelected()) {
							UriDatabase state = AppImpl.appState;
							java.lang.String itemPath = fI.getPath();
							// The open-item lookup happens only for selected items whose path the
							// app does not ignore.
							if (!AppImpl.isIgnoredPath(itemPath)) {
								openEntry = state.getVisibleItem(itemPath);
							}
						}

						// Items that are open elsewhere in the app are skipped
						if (fI.isSelected() && openEntry != null) {
							AppLog.infoTagged("OPERATION", "#" + this.lockedCount.addAndGet(1) + " LOCKED > " + fI.getPath());
							continue;
						}

						switch (taskAction) {
							case 1:
							case 7:
							case 8: {
								FileAccessPolicy policy = new FileAccessPolicy(fI.isSelected(), fI, this.path, this.archive);
								svc.checkFreeSpace(policy, fI.getDuration(), (ArchiveSource) this);
								FileInfo fI2 = svc.startItem(policy, this.actionType, fI, this.path, this, (PlayerBridge) null);
								MediaHelper.addMedia(fI2, true);
								// Names of items not reported locked are gathered for rescanFiles
								// after the loop.
								if (!StorageRegistry.isLocked(fI.getPath(), this.path)) {
									names.add(fI.getFileName());
								}

								this.rememberFirstItem(fI2);
								break;
							}
							case 2: {
								FileAccessPolicy policy = new FileAccessPolicy(fI.isSelected(), fI, this.path, this.archive);
								FileInfo fI2 = null;
								// Action 2 first tries bufferCopy when readable. A
								// NotSupportedException clears both flags so the generic startItem
								// path below takes over.
								if (policy.canRead) {
									this.sizeCurrent = this.sizeNow;
									try {
										fI2 = svc.bufferCopy(fI, this.path, this, policy);
										if (fI2 != null && !fI.getPath().equals(fI2.getPath()) && !MediaHelper.isIndexed(fI, false)) {
											MediaHelper.addMediaInternal(fI2, false, false, false);
											MediaHelper.scheduleRefresh(fI);
										}
									} catch (NotSupportedException e) {
										policy.canRead = false;
										policy.canWrite = false;
									}
								}

								if (!policy.canRead) {
									// On the fallback path progress switches to bytes, and
									// sizeCurrent jumps to sizeTotal.
									this.updatesTargets = true;
									this.sizeCurrent = this.sizeTotal;
									svc.checkFreeSpace(policy, fI.getDuration(), (ArchiveSource) this);
									fI2 = svc.startItem(policy, this.actionType, fI, this.path, this, new PlayerBridge(this));
									MediaHelper.addMedia(fI2, true);
								}

								if (fI2 != null) {
									if (FileOperation.isChanged(taskAction, fI2.getPath(), fI)) {
										this.changedAny = true;
									}

									FileOperation.recordEntry(fI, this);
									// If the moved item is the one open in the app, its source
									// path is saved to app state.
									if (openEntry != null && fI.getPath().equals(openEntry.path.toString())) {
										AppImpl.appState.saveData(0, fI.getPath());
									}
								}

								this.rememberFirstItem(fI2);
								break;
							}
							case 3: {
								try {
									FileInfo fI2;
									// When clipMode is not 1 and the item is linked and selected
									// with the feature available, findNode is tried first, with
									// resolveEntry as the fallback.
									if (clipMode != 1 && fI.linked && fI.isSelected() && FeatureFlags.isAvailable()) {
										fI2 = svc.findNode(fI, this);
										if (fI2 == null) {
											fI2 = svc.resolveEntry(fI, this, clipMode);
										}
									} else {
										fI2 = svc.resolveEntry(fI, this, clipMode);
									}

									if (fI2 != null) {
										FileOperation.recordEntry(fI, this);
									}

									if (FileOperation.isChanged(taskAction, (java.lang.String) null, fI)) {
										this.changedAny = true;
									}

									MediaHelper.scheduleRefresh(fI);
								} catch (Throwable th) {
									// Only NotExistsException is treated as done for this item: it
									// is counted, deleteFast runs and the loop continues. Any
									// other error is rethrown and aborts the whole job.
									if (!(th instanceof NotExistsException)) {
										throw th;
									}

									FileOperation.incrementCounter((ArchiveSource) this, fI.isSelected());
									if (FileOperation.isChanged(taskAction, (java.lang.String) null, fI)) {
										this.changedAny = true;
									}

									svc.deleteFast(this);
									AppLog.infoTagged("OPERATION", "#" + this.lockedCount + " " + FileOperation.actionName(taskAction) + " NOT EXIST \u2500\u2500\u2500\u2500\u2500\u2500\t ");
								}
								break;
							}
							case 4: {
								// Unlike actions 2 and 3, the entry is recorded before processing,
								// so it is recorded even if processEntry fails.
								FileOperation.recordEntry(fI, this);
								FileInfo fI2 = svc.processEntry(fI, this);
								if (fI2 != null) {
									if (FileOperation.isChanged(taskAction, fI2.getPath(), fI)) {
										this.changedAny = true;
									}

									if (openEntry != null && fI.getPath().equals(openEntry.path.toString())) {
										AppImpl.appState.saveDetails(0, fI2.getPath(), "", "", "", "");
									}

									if (!fI.getFileName().equals(fI2.getFileName()) && !MediaHelper.isIndexed(fI, false)) {
										MediaHelper.addMediaInternal(fI2, false, false, false);
										MediaHelper.scheduleRefresh(fI);
									}
								}

								this.rememberFirstItem(fI2);
								break;
							}
							case 5: {
								FileInfo fI2 = svc.linkItem(fI, this.path, this);
								MediaHelper.addMedia(fI2, true);
								this.rememberFirstItem(fI2);
								break;
							}
							case 6: {
								ArrayList single = new ArrayList<>();
								single.add(fI);
								svc.archiveFiles(single, (ArchiveSource) this, true);
								break;
							}
							case 9: {
								FileInfo fI2 = svc.backupApp(fI, this.path, true, (ArchiveSource) this, false);
								MediaHelper.addMedia(fI2, false);
								this.rememberFirstItem(fI2);
								break;
							}
							case 10:
								svc.restoreBackup(fI, (ArchiveSource) this);
								break;
							case 11: {
								FileInfo fI2 = svc.moveItem(fI, this);
								MediaHelper.addMedia(fI2, false);
								this.rememberFirstItem(fI2);
								break;
							}
							case 12:
								FileOperation.logRewrite(this);
								MediaHelper.addMedia((FileInfo) null, false);
								break;
							case 13: {
								FileAccessPolicy policy = new FileAccessPolicy(fI.isSelected(), fI, this.path, this.archive);
								svc.checkFreeSpace(policy, fI.getDuration(), (ArchiveSource) this);
								FileInfo fI2 = svc.copyItem(fI, this.path, this);
								MediaHelper.addMedia(fI2, false);
								this.rememberFirstItem(fI2);
								break;
							}
							default:
								break;
						}
					}

					if (this.needsRescan()) {
						svc.rescanFiles(names, this.archive, this.path, this);
					}
				}
			}

			// Catches a cancel during the last item, so the job reports interruption instead of
			// finished.
			if (this.isActive()) {
				throw new InterruptedException();
			}

			result = ResHelper.getString(StringResourceIds.operation_finished);
			// A child job removes its first file from the parent task and releases the parent once
			// the parent is empty.
			if (this.parentIndex > 0) {
				FileJob parent = svc.getTask(this.parentIndex);
				if (parent != null) {
					FileInfo fI1 = (FileInfo) files.get(0);
					if (fI1 != null) {
						AppLog.debugTagged("OPERATION", "Removing executed file from the parent task\u2026");
						parent.items.remove(fI1);
						if (parent.items.size() == 0) {
							svc.releaseTask(parent);
						}
					}
				}
			}

			if (taskAction == 2 || this.notifyOnEnd) {
				svc.releaseTask(this);
			}
		} catch (Throwable th) {
			failed = true;
			// If the job was stopped, the message is built from an InterruptedException instead of
			// the real error.
			result = this.describeError(this.isActive() ? new InterruptedException() : th);
		} finally {
			this.inProgress = false;
			// releaseTask can be reached several times in one run, here and at the two other
			// release points.
			if (this.keepState || this.needsRescan()) {
				svc.releaseTask(this);
			}

			// Delete, rename and move (actions 3, 4 and 2) refresh app state only if something
			// changed, but always set state 14.
			if (taskAction == 3 || taskAction == 4 || taskAction == 2) {
				if (this.changedAny) {
					AppImpl.appState.refreshState();
				}

				AppImpl.appState.setState(14);
			}

			this.flushMarkedIds();
			InterruptibleThread calc = this.calcThread;
			if (calc != null) {
				calc.interrupt();
			}

			// A failing USB flush turns even a successful run into a failure and replaces the
			// result message.
			try {
				UsbMassStorage.flushAll();
			} catch (Throwable flushError) {
				AppLog.errorFormat("OPERATION", "USB_FLUSH", StringUtils2.traceOf(flushError));
				result = this.describeError(flushError);
				failed = true;
			}

			this.closeOpenStreams();

			try {
				ResultStore.saveMap(resultMap);
				// Results are saved first, then the job is released unless it is an end action run
				// without a parent.
				if (!FileOperation.isEndAction(taskAction) || this.parentIndex > 0) {
					svc.releaseTask(this);
				}

				// Elapsed seconds are truncated, and the duration is shown only above one second.
				// For example, 3500 ms gives 3 and appends "  " plus formatDuration(3).
				int elapsed = (int) ((java.lang.System.currentTimeMillis() - this.startTime) / 1000L);
				java.lang.String duration = ResHelper.formatDuration(elapsed);
				java.lang.String resultSummary = StringUtils2.isBlank("") ? ResHelper.formatOperation(taskAction, ResHelper.formatItemCount(totals, false)) + (elapsed <= 1 ? "" : "  " + duration) : "";
				if (failed) {
					AppLog.infoTagged("OPERATION", result + ": " + resultSummary);
					AppLog.infoTagged("OPERATION", "\u2500\u2500\u2500\u2500\u2500 Operation failed. " + duration + " \u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500");
				} else {
					AppLog.infoTagged("OPERATION", resultSummary);
					AppLog.infoTagged("OPERATION", "\u2500\u2500\u2500\u2500\u2500 Operation finished. " + duration + " \u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500");
				}

				// Marking the finished job cancelled makes isActive report stopped for any later
				// check, and clearing waiting stops any pause loop.
				this.cancelled = true;
				this.waiting = false;
				OperationQueue.showResultNotification(result, resultSummary, (ArchiveSource) this, failed, this.firstItem);
				callback.setStatus(this, "", "");
				callback.showResult(this.taskId, failed, this.notifyOnEnd, failed ? result : "", resultSummary, this.actionType, links);
			} catch (Throwable th) {
				AppLog.errorFormat("OPERATION", "FIX_IT", "Error at the end of operation > " + StringUtils2.traceOf(th));
			}

			// When no task for taskGroup starts next and at most this one task remains, the queue
			// shuts down and the bound service is stopped if connected.
			if (!TaskScheduler.runTaskById(this.taskGroup) && operationQueue.getTaskCount() <= 1) {
				operationQueue.shutdown();
				if (connection.isConnected()) {
					svc.cache = null;
					MixServiceBase.stopBound(OperationService.class, connection);
				}

				Tracer.stop("OPERATION");
				Tracer.clear("OPERATION");
			}

			// Zeroing startTime makes isRunning false unless the future is still queued.
			this.startTime = 0L;
		}
	}

	/**
	 * A queue notification is created only while the service connection is up, and setRunning is
	 * told whether the connection is down.
	 */
	public final void notifyStart() {
		FileOperation svc = this.host;
		ServiceConnectionHandler connection = (ServiceConnectionHandler) svc.context;
		if (connection.isConnected()) {
			OperationQueue operationQueue = (OperationQueue) svc.host;
			operationQueue.createNotification(connection.service, (ArchiveSource) this);
		}

		TagHelper callback = (TagHelper) svc.engine;
		callback.setRunning(this, !connection.isConnected());
	}
}
