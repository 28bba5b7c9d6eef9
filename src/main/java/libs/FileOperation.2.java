package libs;
import android.graphics.Point;
import android.widget.TextView;

import com.fenbemex.AppImpl;
import com.fenbemex.addons.Archive$OpenListener;
import net.sf.sevenzipjbinding.IArchiveOpenCallback;
import net.sf.sevenzipjbinding.IArchiveOpenVolumeCallback;
import net.sf.sevenzipjbinding.ICryptoGetTextPassword;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

public final class FileOperation implements Archive$OpenListener, IArchiveOpenCallback, IArchiveOpenVolumeCallback, ICryptoGetTextPassword,
		ServiceListener, FileTreeListener, ResultCallback, Authenticator, PartsCallback, ProgressListener3 {
	public Object host;
	public Object context;
	public Object cache;
	public Object engine;

	/**
	 * An exception from any registration stops the ones after it.
	 */
	public void registerNamespaces() throws XmpSchemaException {
		registerNamespace("http://www.w3.org/XML/1998/namespace", "xml");
		registerNamespace("http://www.w3.org/1999/02/22-rdf-syntax-ns#", "rdf");
		registerNamespace("http://purl.org/dc/elements/1.1/", "dc");
		registerNamespace("http://iptc.org/std/Iptc4xmpCore/1.0/xmlns/", "Iptc4xmpCore");
		registerNamespace("http://iptc.org/std/Iptc4xmpExt/2008-02-29/", "Iptc4xmpExt");
		registerNamespace("http://ns.adobe.com/DICOM/", "DICOM");

		registerNamespace("http://ns.useplus.org/ldf/xmp/1.0/", "plus");

		registerNamespace("adobe:ns:meta/", "x");
		registerNamespace("http://ns.adobe.com/iX/1.0/", "iX");

		registerNamespace("http://ns.adobe.com/xap/1.0/", "xmp");
		registerNamespace("http://ns.adobe.com/xap/1.0/rights/", "xmpRights");
		registerNamespace("http://ns.adobe.com/xap/1.0/mm/", "xmpMM");
		registerNamespace("http://ns.adobe.com/xap/1.0/bj/", "xmpBJ");
		registerNamespace("http://ns.adobe.com/xmp/note/", "xmpNote");

		registerNamespace("http://ns.adobe.com/pdf/1.3/", "pdf");

		registerNamespace("http://ns.adobe.com/pdfx/1.3/", "pdfx");
		registerNamespace("http://www.npes.org/pdfx/ns/id/", "pdfxid");

		registerNamespace("http://www.aiim.org/pdfa/ns/schema#", "pdfaSchema");
		registerNamespace("http://www.aiim.org/pdfa/ns/property#", "pdfaProperty");
		registerNamespace("http://www.aiim.org/pdfa/ns/type#", "pdfaType");
		registerNamespace("http://www.aiim.org/pdfa/ns/field#", "pdfaField");
		registerNamespace("http://www.aiim.org/pdfa/ns/id/", "pdfaid");
		registerNamespace("http://www.aiim.org/pdfa/ns/extension/", "pdfaExtension");

		registerNamespace("http://ns.adobe.com/photoshop/1.0/", "photoshop");
		registerNamespace("http://ns.adobe.com/album/1.0/", "album");

		registerNamespace("http://ns.adobe.com/exif/1.0/", "exif");
		registerNamespace("http://cipa.jp/exif/1.0/", "exifEX");

		registerNamespace("http://ns.adobe.com/exif/1.0/aux/", "aux");
		registerNamespace("http://ns.adobe.com/tiff/1.0/", "tiff");
		registerNamespace("http://ns.adobe.com/png/1.0/", "png");

		registerNamespace("http://ns.adobe.com/jpeg/1.0/", "jpeg");
		registerNamespace("http://ns.adobe.com/jp2k/1.0/", "jp2k");

		registerNamespace("http://ns.adobe.com/camera-raw-settings/1.0/", "crs");

		registerNamespace("http://ns.adobe.com/StockPhoto/1.0/", "bmsp");
		registerNamespace("http://ns.adobe.com/creatorAtom/1.0/", "creatorAtom");

		registerNamespace("http://ns.adobe.com/asf/1.0/", "asf");

		registerNamespace("http://ns.adobe.com/xmp/wav/1.0/", "wav");
		registerNamespace("http://ns.adobe.com/bwf/bext/1.0/", "bext");
		registerNamespace("http://ns.adobe.com/riff/info/", "riffinfo");

		registerNamespace("http://ns.adobe.com/xmp/1.0/Script/", "xmpScript");
		registerNamespace("http://ns.adobe.com/TransformXMP/", "txmp");
		registerNamespace("http://ns.adobe.com/swf/1.0/", "swf");

		registerNamespace("http://ns.adobe.com/xmp/1.0/DynamicMedia/", "xmpDM");
		registerNamespace("http://ns.adobe.com/xmp/transient/1.0/", "xmpx");

		registerNamespace("http://ns.adobe.com/xap/1.0/t/", "xmpT");
		registerNamespace("http://ns.adobe.com/xap/1.0/t/pg/", "xmpTPg");
		registerNamespace("http://ns.adobe.com/xap/1.0/g/", "xmpG");
		registerNamespace("http://ns.adobe.com/xap/1.0/g/img/", "xmpGImg");

		registerNamespace("http://ns.adobe.com/xap/1.0/sType/Font#", "stFnt");
		registerNamespace("http://ns.adobe.com/xap/1.0/sType/Dimensions#", "stDim");
		registerNamespace("http://ns.adobe.com/xap/1.0/sType/ResourceEvent#", "stEvt");
		registerNamespace("http://ns.adobe.com/xap/1.0/sType/ResourceRef#", "stRef");
		registerNamespace("http://ns.adobe.com/xap/1.0/sType/Version#", "stVer");
		registerNamespace("http://ns.adobe.com/xap/1.0/sType/Job#", "stJob");
		registerNamespace("http://ns.adobe.com/xap/1.0/sType/ManifestItem#", "stMfs");
		registerNamespace("http://ns.adobe.com/xmp/Identifier/qual/1.0/", "xmpidq");
	}

	public void adjustSpan(int st, int en, int len, int diff, ActionBridge span) {
		if (((HighlightSettings) this.context).known) {
			// Expand the range to the enclosing tag
			TextSequence text = (EditableText) span.content;
			int start = st;
			// Leaves st on the first character after the '<', or at 0, and end on the last
			// character before the '>'. For "ab<tag>cd" with st=en=4, the range becomes 3..5,
			// which is "tag" without its brackets.
			for (; start >= 0 && start < len && '<' != text.charAt(start); start--) {
				st = start;
			}
			int end = en;
			for (; en < len && '>' != text.charAt(en); en++) {
				end = en;
			}
			Point range = new Point(st, end);
			st = range.x;
			en = range.y;
		} else if (((IntList) this.host).size > 0) {
			// Expand the range to whole lines
			final int line1 = lineOf(st);
			final int line2 = st == en ? line1 : lineOf(en);
			final IntList engine = (IntList) this.engine;
			// On line1 the start moves back to that line's engine entry if it lies before st.
			// Otherwise it moves to the previous line's entry, or to 0 on the first line.
			if (line1 < engine.size) {
				final int ls = ((int[]) engine.items)[line1];
				if (ls < st)
					st = ls;
				else
					st = line1 > 0 ? ((int[]) engine.items)[line1 - 1] : 0;
			}
			final IntList cache = (IntList) this.cache;
			if (line2 < cache.size) {
				final int le = ((int[]) cache.items)[line2];
				if (le > en)
					en = le;
				else
					en = line2 < cache.size - 1 ? ((int[]) cache.items)[line2 + 1] : len;
			}
		}

		int count = 0;
		int ii = -1;
		int z = 0;
		// Walks the entries from last to first. Entries whose hit lies before st are kept, and z
		// becomes the largest such hit, where the rescan starts. Entries ending after en are
		// shifted by diff. The rest are marked for deletion, and ii ends as the lowest marked
		// index.
		for (int i = ((IntList) this.host).size - 1; i >= 0; i--) {
			final IntList cache = (IntList) this.cache;
			final int[] hits = (int[]) cache.items;
			final int hit = hits[i];
			if (hit < st) {
				z = Math.max(z, hit);
				continue;
			}
			final IntList engine = (IntList) this.engine;
			final int[] ends = (int[]) engine.items;
			if (ends[i] > en) { // adjust
				// hits and ends are the raw backing arrays, which may be longer than size; these
				// checks keep the writes within the logical size.
				if (i >= cache.size) {
					cache.throwIndexError(i);
					throw null;
				}
				hits[i] = hit + diff;
				if (i >= engine.size) {
					engine.throwIndexError(i);
					throw null;
				}
				// Shifts the end by diff and caps the rescan at the smallest shifted end, so text
				// past a surviving entry is not rescanned.
				len = Math.min(len, ends[i] += diff);
			} else { // delete
				count++;
				ii = i;
			}
		}
		final String text = ((EditableText) span.content).subText(z, len);

		final IntList host = (IntList) this.host;
		// Taken before the removal below, so it reflects whether any entries existed before this
		// edit.
		final boolean resolve = host.size > 0;

		if (ii >= 0 && count > 0) {
			// Removes one contiguous block of count entries starting at ii, so the marked entries
			// must be adjacent, and host, engine and cache must stay index-aligned.
			host.removeRange(ii, count);
			((IntList) this.engine).removeRange(ii, count);
			((IntList) this.cache).removeRange(ii, count);
		}

		fillResults(text, z, resolve, null);
	}

	public void setLabels(String head, String pos, String filename, boolean append) {
		((TextView) host).setText(new StringBuilder(head).append(filename.length() > 0 ? "\n".concat(filename) : "").append(append ? "\u2026" : "").toString());
		((TextView) engine).setText(pos);
	}

	public PublicKey2 lookupAuthorizedKey(String algorithm, byte[] blob, Marker3 session) {
		try {
			if (false) {
				throw (IOException) null;
			}
			PublicKey2 reply = KeyParser.parse(algorithm, blob);
			// A key already cached on the session for this key id is accepted without consulting
			// the filters. Otherwise the first accepting filter caches it and it is returned.
			if (((ConnectionManager2) session).attributes.get(reply.getKeyId()) != null) {
				return reply;
			}
			KeyFilter[] filters = (KeyFilter[]) this.cache;
			if (filters != null) {
				for (KeyFilter filter : filters) {
					if (filter.accept(reply, session)) {
						((ConnectionManager2) session).attributes.put(reply.getKeyId(), reply);
						return reply;
					}
				}
			}
		} catch (IOException e) {
			if (HubUtils.isLoggable(5)) {
				HubUtils.log(2, "Failed to lookup authorized key", e);
			}
			((SshSession3) this.context).disconnect(11, e.getMessage());
			return null;
		} catch (UnreadableKeyException e) {
			if (HubUtils.isLoggable(5)) {
				HubUtils.log(5, "Client provided unreadable key for authentication", e);
			}
		}
		return null;
	}

	public FileInfo recordToRecycle(ArchiveOptions root, String source, ArchiveSource span, FileInfo targetCopy, String cmd) {
		if (targetCopy == null || span.type == 5 || span.type == 6 || (!(AppImpl.preferences.isRecycleEnabled() || AppImpl.preferences.isRemoteRecycleEnabled()))) {
			return null;
		}

		final boolean sdStorage = root instanceof SdStorage;
		if (!sdStorage && span.type == 3) {
			return null;
		}
		// Type 3 reaches this point only on SdStorage. Every other root records through
		// ConnectionManager.emptyHandler.
		ArchiveOptions dst = sdStorage ? root : ConnectionManager.emptyHandler;

		final String recycleDir = StorageRegistry.getRecycleBinPath(targetCopy);

		// Nothing is recorded when the source is the bin or lies inside it, or when the bin sits
		// directly under "/".
		if (StringUtils2.isEmpty(recycleDir) || StorageRegistry.isSameOrChild(source, recycleDir) || "/".equals(StringUtils2.getParent(recycleDir))) {
			return null; // ignore recycle
		}

		FileInfo alloc = (FileInfo) span.folders.get(recycleDir);
		if (alloc == null) {
			try {
				alloc = dst.getInfo(recycleDir, true);
			} catch (Throwable th) {
			}
			if (alloc != null) {
				span.folders.put(recycleDir, alloc);
			}
		}
		if (alloc == null) {
			// After a new bin is created, a .nomedia file is added. Failure to create it does not
			// stop the recording.
			FileInfo info = dst.makeDir(recycleDir, null, 755);
			if (info != null)  {
				span.folders.put(recycleDir, info);
				fileChanged(info);

				try {
					FileInfo nmd = dst.createFile(StringUtils2.join(recycleDir, ".nomedia"), null);
					if (nmd != null) {
						HubUtils.onFileCreated(nmd);
					}
				} catch (Throwable th) {

				}
			} else {
				return null;
			}
		}

		// The per-task folder is named key.type, so key "17" with type 4 gives
		// "<recycleDir>/17.4".
		final String fp = span.key + "." + span.type;
		final String destFolder = StringUtils2.join(recycleDir, fp);

		FileInfo folder = (FileInfo) span.folders.get(destFolder);
		if (folder == null) {
			try {
				folder = dst.getInfo(destFolder, true);
			} catch (Throwable th) {
			}
			if (folder == null) {
				folder = dst.makeDir(destFolder, null, 755);
				if (folder != null)  {
					fileChanged(folder);
				} else {
					return null;
				}
			}
			span.folders.put(destFolder, folder);
		}

		final int type = span.type;
		if (type != 1 && type != 2) {
			if (type == 3) {
				// Type 3 gets one more level, named by the absolute hash of the target, so its
				// entries do not share a folder.
				folder = dst.makeDir(StringUtils2.join(destFolder, "" + Math.abs(targetCopy.hash)), null, 755);
				if (folder != null)  {
					fileChanged(folder);
				} else {
					return null;
				}
			} else if (type != 4 && type != 7 && type != 8 && type != 14) {
				return null;
			}
		}

		// The record is folderName|isDir|size|modified|encoded path, followed by an optional cmd
		// line. A directory always records size 0, for example "17.4|1|0|...".
		final StringBuilder sb = StringBuilders.join(folder.getFileName(), "|");
		sb.append(targetCopy.isDirectory() ? 1 : 0).append("|");
		sb.append(targetCopy.isDirectory() ? 0L : targetCopy.size).append("|");
		sb.append(targetCopy.modified).append("|");
		sb.append(ByteCodec2.encryptWithDefaultKey(targetCopy.path)).append("\n");
		sb.append(cmd != null ? cmd.concat("\n") : "");

		// One lock covers both lazily opening the per-handler stream and writing to it, so records
		// from concurrent calls do not interleave. The stream stays in recycleStreams for later
		// calls; only the byte source is closed here.
		synchronized (span.recycleStreams) {
			OutputStream dos = (OutputStream) span.recycleStreams.get(dst);

			if (dos == null) {
				try {
					final String recycledData = StringUtils2.join(destFolder, "data");
					FileInfo data = null;
					try {
						data = dst.getInfo(recycledData, true);
					} catch (Throwable th) {
					}
					if (data == null) {
						data = dst.createFile(recycledData, null);
						if (data == null) {
							throw new NullPointerException("Couldn't create .recycle folder!");
						}
						AppLog.debugFormat("OPERATION", "RECYCLE_DIR", data.path);
						// The created file may report a different path, so it is pinned to the
						// requested data path.
						if (!data.path.equals(recycledData)) {
							data.setPath(recycledData, dst);
						}
					}
					dos = data.openOutputStream(true);
					span.recycleStreams.put(dst, dos);
				} catch (Throwable th) {
					AppLog.errorFormat("OPERATION", "RECYCLE", StringUtils2.stackTraceOf(th));
				}
			}
			if (dos != null) {
				final byte[] bytes = StringUtils2.toBytesSafely(sb.toString(), CharsetHolder.DEFAULT_CHARSET);
				final ByteSource2 input = new ByteSource2(bytes);
				IoUtils.copyStream(input, dos, 0L, bytes.length, 512, null, false);
				IoCloser.closeSilently(input);
				return folder;
			}
		}

		return null;
	}

	public FileInfo moveFile(FileInfo m, String dest, ArchiveSource span, ScanOptions operation) {
		try {
			final int id = span.counter.addAndGet(1);
			AppLog.infoTagged("OPERATION", "#" + id + " MOVE \n\t\tSRC " + m + "\n\t\tDST " + dest);

			final String dst2 = StringUtils2.join(dest, m.getFileName());
			updateProgress(span, m.path, dst2);

			final boolean lastOnly = operation.canRead;
			final boolean refresh = operation.needsRefresh;
			// With canRead set, each item counts as 1 toward progress instead of its size.
			final long length = lastOnly ? 1L : m.size;

			final boolean canMove = m.movable;
			final boolean canCopy = StringUtils2.isUrlLike(dst2);

			if (shouldSkip(span, m.parentPath, m.inArchive)) {
				finishStep(length, span, false);
				finishTask(id, span, -1, true);
				return null;
			}

			final PathHolder out = new PathHolder();
			FileInfo res = null;
			int currentState;

			if (operation.isRestrictedPath) {
				out.path = dst2;
				currentState = 2;
			} else {
				currentState = resolveRecycleTarget(m, dst2, span, out);
			}

			final String target = out.path;
			if (StringUtils2.isEmpty(target)) {
				finishStep(length, span, false);
				fileChanged(m);
				finishTask(id, span, currentState, true);
				return null;
			}

			if (currentState == 2 && !m.inArchive) {
				ConnectionManager.evictIfIdle(target);
			}

			final String srcName = m.path;
			final boolean srcEncfs = ConnectionManager.hasSubPath(srcName, EncfsFileSystem.ENCFS_PATH_PATTERN);
			final boolean dstEncfs = ConnectionManager.isRootPath(dest, EncfsFileSystem.ENCFS_PATH_PATTERN)
					|| ConnectionManager.hasSubPath(dest, EncfsFileSystem.ENCFS_PATH_PATTERN);
			final boolean srcGocrypt = ConnectionManager.hasSubPath(srcName, WritableContentAllocator.REGEX_GOCRYPT_PATH);
			final boolean dstGocrypt = ConnectionManager.isRootPath(dest, WritableContentAllocator.REGEX_GOCRYPT_PATH)
					|| ConnectionManager.hasSubPath(dest, WritableContentAllocator.REGEX_GOCRYPT_PATH);

			if (!srcEncfs && !dstEncfs && !srcGocrypt && !dstGocrypt) {
				// Either side under an EncFS or gocrypt path skips this branch and always uses the
				// handler's plain move.
				if (canMove && canCopy) {
					if (currentState == 2) {
						// Non-virtual directories in state 2 are moved child by child through the
						// callback. If no children remain, the source is marked empty and
						// unregistered.
						if (m.isDirectory() && !m.isVirtual()) {
							m.listChildren(new ExtractCallback2(this, target, span, operation, (byte) 1));
							if (m.getChildren().size() <= 0) {
								m.setChildCount(0);
								unregisterFile(m);
							}
							finishStep(length, span, false);
						} else {
							ArchiveWalker.notifyTarget(target, ConnectionManager.get(target), false);
							res = m.getHandler().move(m, target, null);
							// When the move fails and a refresh is wanted, canRead is cleared
							// instead of counting the step done.
							if (res == null && refresh) {
								operation.canRead = false;
							} else {
								finishStep(length, span, false);
							}
						}
					} else {
						res = m.getHandler().move(m, target, null);
						if (res == null && refresh) {
							operation.canRead = false;
						} else {
							finishStep(length, span, false);
						}
					}
				} else {
					// Exactly one of movable or URL-like destination is not supported; neither
					// falls back to a plain move.
					if (canMove || canCopy) {
						throw new Exception(ResHelper.getString(StringResourceIds.not_supported));
					}
					res = m.getHandler().move(m, target, null);
					finishStep(length, span, false);
				}
			} else {
				res = m.getHandler().move(m, target, null);
				finishStep(length, span, false);
			}

			if (res != null) {
				incrementCounter(span, res.isDirectory());
				finishTask(id, span, currentState, true);
				unregisterFile(m);
				fileChanged(res);

				recordToRecycle(m.getHandler(), m.path, span, res, m.path);

				// res is returned only when its path differs from the source, ignoring case.
				// Otherwise the task is finished with false and null is returned.
				if (!m.path.equalsIgnoreCase(res.path)) {
					finishTask(id, span, currentState, true);
					return res;
				}
			}
			finishTask(id, span, currentState, false);
			return null;
		} catch (Throwable th) {
			throw rethrow(th);
		}
	}

	public FileInfo createDirectory(String name, String parent, boolean forced, int fsLimit, ArchiveSource span) {
		FileInfo folder = null;
		String destFolder = StringUtils2.join(name, parent);

		try {
			if (!forced) {
				// Unless forced, the path is made unique with numbering starting at 1.
				destFolder = ArchiveWalker.uniquePath(true, destFolder, new AtomicInteger(1));
			}
			AppLog.infoTagged("OPERATION", "Create new directory " + destFolder);
			ArchiveOptions dst = ConnectionManager.get(destFolder);
			folder = dst.makeDir(destFolder, null, fsLimit);

			if (folder != null) {
				fileChanged(folder);
				recordToRecycle(folder.getHandler(), folder.path, span, folder, null);
			}
		} catch (Throwable th) {
			AppLog.errorFormat("OPERATION", "MkDir", StringUtils2.messageOf(th));
			return null;
		}

		return folder;
	}

	public void dispatchTask(int taskId, String pid, long total, ArchiveOptions dest, String targetFolder, TaskOptions operation, JxlDecoder callback,
							 Properties params, java.util.Set operations) {
		TaskQueue netService = (TaskQueue) this.host;
		ArchiveSource span = netService.findTask(taskId);

		if (span == null) {
			AppLog.debugTagged("OPERATION", "Task not found!!");
			return;
		}

		if (span.isStarted()) {
			final String dpid = span.ownerPid;
			// A started task owned by another pid is left running. Its entries are copied into a
			// new task of the same type, and that task is queued for this pid.
			if (dpid != null && !dpid.equals(pid)) {
				ArchiveSource newSpan = new ArchiveSource(this, span.type);

				newSpan.addEntries(span.entries);
				netService.addTask(newSpan);
				queueTask(newSpan, pid, total, dest, targetFolder, operation, callback, params, operations);
			} else {
				// The same or no owner switches to the parent task, clearing its pending state and
				// cancelling its notification before resetting it.
				taskId = span.parentId;
				span = netService.findTask(taskId);
				if (span != null) {
					span.pending = null;
					NotificationHelper.cancel(taskId);
					resetTask(span);
				}
			}
		} else {
			queueTask(span, pid, total, dest, targetFolder, operation, callback, params, operations);
		}
	}
}
