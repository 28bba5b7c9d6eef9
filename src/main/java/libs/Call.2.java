package libs;
import com.fenbemex.ProgressListener;
import com.fenbemex.addons.Archive;
import net.sf.sevenzipjbinding.IArchiveOpenCallback;
import net.sf.sevenzipjbinding.IArchiveOpenVolumeCallback;
import net.sf.sevenzipjbinding.ICryptoGetTextPassword;
import com.fenbemex.services.OperationService;
import exceptions.ResumableInputException;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class Call
    implements
    Archive.OpenListener,
    IArchiveOpenCallback,
    IArchiveOpenVolumeCallback,
    ICryptoGetTextPassword,
    ServiceListener,
    FileTreeListener,
    ResultCallback,
    Authenticator,
    PartsCallback,
    ProgressListener3
{
  public Object cache;
  public Object host;
  public Object context;
  public Object engine;

  public FileInfo execute(FileAccessPolicy policy, int op, FileInfo file, String dst, ArchiveSource task, PlayerBridge lock) {
    try {
      int opId = task.counter.addAndGet(1);
      switch (op)
      {
        case 1:
        {
          Logger3.i("OPERATION", "#" + opId
              + " COPY \u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\n\t\tSRC: "
              + file + "\n\t\tDST: " + dst);
          break;
        }
        case 2:
        {
          Logger3.i("OPERATION", "#" + opId
              + " MOVE \u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\n\t\tSRC: "
              + file + "\n\t\tDST: " + dst);
          break;
        }
        case 7:
        {
          Logger3.i("OPERATION", "#" + opId
              + " ENCRYPT \u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\n\t\tSRC: "
              + file + "\n\t\tDST: " + dst);
          break;
        }
        case 8:
        {
          Logger3.i("OPERATION", "#" + opId
              + " DECRYPT \u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\n\t\tSRC: "
              + file + "\n\t\tDST: " + dst);
          break;
        }
      }

      final int opType = task.mode;
      final String opArg;
      final byte[] encryptKey;

      if (task.options != null) {
        opArg = task.options.getProperty("encrypt");
      } else
        opArg = null;

      String srcName = file.isDirectory() ? file.name : file.getFileName();

      // Renaming and the key apply only when the mode is not 1 and an "encrypt" option is set;
      // otherwise the name is kept and encryptKey is null.
      if (opType != 1 && opArg != null)
      {

        final boolean encryptFilename = Boolean.parseBoolean(task.options.getProperty("filename", "false"));
        final String ext = task.options.getProperty("extension");
        final String shortName = file.getBaseName();

        if ("true".equals(opArg))
        {
          encryptKey = HubUtils.base64Decode(11, task.options.getProperty("key"));
          if (encryptFilename) {
            // Only the first 16 bytes of the decoded key are used for names; the name is encrypted
            // before the suffix is added.
            srcName = NameCipher.encryptString(srcName, ByteArrays.prefix(16, encryptKey));
          }
          // Without name encryption, "a.txt" with extension "enc" becomes "a.txt.enc".
          srcName += ("." + ext);
        }
        else if ("false".equals(opArg))
        {
          encryptKey = HubUtils.base64Decode(11, task.options.getProperty("key"));
          if (file.getFileName().endsWith(".ozip")) {
            // The last ext-length characters are replaced by "zip"; with ext "ozip", "a.ozip"
            // becomes "a.zip".
            srcName = file.getFileName().substring(0, file.getFileName().length() - ("" + ext).length()).concat("zip");
          } else if (file.getFileName().endsWith("." + ext)) {
            // Strips "." plus ext, so "a.txt.enc" with ext "enc" gives "a.txt".
            srcName = file.getFileName().substring(0, file.getFileName().length() - ("" + ext).length() - 1);
          } else {
            final int index = shortName.lastIndexOf(".enc");
            // ".enc" counts only as the last four characters of shortName; "report.enc" with
            // extension "pdf" gives "report.pdf", and a blank extension adds nothing.
            if (index >= 0)
              if (index >= shortName.length() - 4)
                srcName = shortName.substring(0, index).concat(!StringUtils.isBlank(file.extension) ? ("." + file.extension) : "");
          }

          if (encryptFilename) {
            // Names are decrypted after the suffix is stripped, the reverse of the encrypt order.
            srcName = NameCipher.decryptString(srcName, ByteArrays.prefix(16, encryptKey));
          }
        }
        else
        {
          // Any other "encrypt" value leaves the name unchanged and uses no key.
          encryptKey = null;
        }
      }
      else
      {
        encryptKey = null;
      }

      // Drop the query part from names of web sources
      if (file.path.startsWith("http")) {
        int index = srcName.indexOf('?');
        // A '?' at index 0 is kept; "f.zip?t=1" becomes "f.zip".
        if (index > 0) {
          srcName = srcName.substring(0, index);
        }
        srcName = StringUtils.sanitizePath(srcName);
      }
      final String navigatorPath = StringUtils.combinePaths(dst, srcName);

      updateProgress(task, file.path, navigatorPath);

      // Skipped items still add their size to progress and complete with result -1.
      if (shouldSkip(task, file.extension, file.skipExisting))
      {
        addDelay(file.size, task, false);
        completeStep(opId, task, -1, false);
        return null;
      }

      int rslt;
      PathHolder stamp = new PathHolder();

      // A restricted policy bypasses resolveTarget and takes the rslt 2 branches with the computed
      // path.
      if (policy.isRestrictedPath)
      {
        rslt = 2;
        stamp.path = navigatorPath;
      }
      else
      {
        rslt = resolveTarget(file, navigatorPath, task, stamp);
      }

      String path = stamp.path;
      // just skip if needed
      if (StringUtils.isBlank(path)) {
        addDelay(file.size, task, false);
        completeStep(opId, task, rslt, true);
        return null;
      }

      if (rslt == 2 && !file.skipExisting) {
        ConnectionManager.evictIfIdle(path);
      }

      FileInfo entry = null;
      final ArchiveOptions src = file.getParent();
      final ArchiveOptions dest = ConnectionManager.get(path);

      if (file.isFile() && !file.isDirectory() && (opArg != null || task.isRecursive() || !policy.canWrite))
      {
        Logger3.d("OPERATION", "COPY", "DIR START  \u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500");
        // With rslt 2 the existing entry is reused. A lastModified of 0 or less stamps the current
        // time, and timestamp failures are only logged.
        if (rslt == 2 && (entry = dest.findEntry(path)) != null) {
          if (dest.preservesTime()) {
            try {
              dest.setTimestamp(entry, file.lastModified > 0 ? file.lastModified : System.currentTimeMillis(), false, false);
            } catch (Throwable t) {
              Logger3.w("OPERATION", "TIMESTAMP1", StringUtils.stackTraceOf(t));
            }
          }
        } else {
          // createTarget may return another name, so path is rebuilt from the created entry.
          final String orderedPath = StringUtils.uniqueName(path, false, false);
          entry = createTarget(dst, orderedPath, true, 755, task);
          path = StringUtils.combinePaths(dst, entry.name);
          if (dest.preservesTime()) {
            try {
              dest.setTimestamp(entry, file.lastModified > 0 ? file.lastModified : System.currentTimeMillis(), false, false);
            } catch (Throwable t) {
              Logger3.w("OPERATION", "TIMESTAMP2", StringUtils.stackTraceOf(t));
            }
          }
          incrementCounter(task, true);
        }

        notifyDone(entry);

        final ArchiveOptions jarOpts = ConnectionManager.resolve(file.path, null, true, true);

        ArrayList<FileInfo> children = new ArrayList<FileInfo>();
        // Children of file.path are walked into path through FileSearchTask and gathered in
        // children.
        jarOpts.walk(file.path, new FileSearchTask(this, path, dest, op, task, lock, dst, children));

        // Linking is skipped when status flag 4 is found for the source.
        if (lock != null && jarOpts.findStatus(file.path, new StatusFlag((byte) 4)) == null) {
          lock.linkIfChanged(file, entry);
        }

        if (task.isRecursive())
          collectEntries(children, dest, path, task);

        Logger3.d("OPERATION", "COPY", "DIR END  \u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500");
        addDelay(file.size, task, false);
        completeStep(opId, task, rslt, true);

        return entry;

      } else
      {

        try
        {
          if (policy.canWrite && (file.isFile() || opArg == null))
          {
            Logger3.log("OPERATION", "DIRECT COPY");

            try {
              final long beginTime = task.bytesDone;
              entry = src.copyEntry(file, path, rslt == 2, new ByteProgressListener(this, task, (byte) 0), task.options);
              // If the copy reported fewer bytes than the size, the rest is added; size 1000 with
              // 600 reported adds 400, and over-reporting adds nothing.
              long currentDuration = task.bytesDone - beginTime;
              if (currentDuration < file.size)
                // count the part of the size the copy did not report
                addDelay(file.size - currentDuration, task, false);
            } catch (Throwable t) {
              Logger3.e("OPERATION", "DIRECT_COPY", StringUtils.stackTraceOf(t));
              // Failures are rethrown unless file.strict. Then canWrite is cleared on the shared
              // policy for later calls, and the stream copy below runs because entry is still
              // null.
              if (!file.strict)
                throw t;
              policy.canWrite = false;
            }
          }

          if (entry == null)
          {
            Logger3.d("OPERATION", "OH:", "default");
            if (task.options == null)
              task.options = new Properties();
            // Creates task.options when absent, so later steps of the same task see it.
            task.options.setProperty("modified", file.lastModified + "");

            if (!StringUtils.isBlank(task.tempName))
            {
              src.setName(task.tempName);
              dest.setName(task.tempName);
            }

            final AtomicBoolean isAlive = new AtomicBoolean(true);

            boolean asyncMode = policy.writable || opArg != null;

            // The counter is handed to CachedStreamSource, so the source sees the attempt number.
            // After five failed attempts entry stays null and the step completes unsuccessfully.
            AtomicInteger retry = new AtomicInteger(1);
            // give up after five attempts
            RETRY:
              while (true) {
                if (retry.get() > 5)
                  break;

                if (retry.get() > 1)
                  Logger3.log("OPERATION", "retry: " + retry.get());

                try
                {
                  final long beginTime = task.bytesDone;
                  // The existing destination size is passed to copyStream; it is 0 when rslt is 2
                  // or nothing is found.
                  final FileInfo origin = src.isOpen() && rslt != 2 ? dest.findEntry(path) : null;
                  StreamFetcher src2 = new StreamFetcher(new CachedStreamSource(src,
                      file, asyncMode, dest, retry, task, encryptKey));
                  ProgressListener progress = new TaskProgressListener2(this, task, isAlive);
                  progress.isImage = (file.flags == 16384L);
                  progress.filePath = file.path;
                  progress.thumbTag = file.getThumbTag();

                  if (rslt == 2 && dest.needsLink()) {
                    if (stamp.existing != null)
                      createLink(stamp.existing, task, 0);
                  }

                  try {
                    entry = dest.copyStream(src2, origin != null ? origin.size : 0, path, progress, task.options,
                        rslt == 2);
                  } catch (Exception ex) {
                    // a missing file is retried once when the destination folder exists
                    if (!(ex instanceof FileNotFoundException) || dest.lookupEntry(dst, null) == null)
                      throw ex;
                    entry = dest.copyStream(src2, origin != null ? origin.size : 0, path, progress, task.options,
                        rslt == 2);
                  }

                  long currentDuration = task.bytesDone - beginTime;
                  if (currentDuration < file.size)
                    // count the part of the size the copy did not report
                    addDelay(file.size - currentDuration, task, false);

                  break RETRY;
                } catch (Exception ex) {
                  // Only ResumableInputException is retried, and only when either side is a
                  // NetFileSystem; cancellation surfaces as InterruptedException.
                  if (!(ex instanceof ResumableInputException))
                    throw ex;
                  if (task.isCancelled())
                    throw new InterruptedException();
                  if (!(src instanceof NetFileSystem) && !(dest instanceof NetFileSystem))
                    throw ex;
                  try {
                    Thread.sleep(3000);
                  } catch (Throwable ignored) {
                    // waiting is best effort
                  }
                  if (src.isOpen() && (ArchiveOptions.sameArchive(dest)) && rslt != 2) {
                    rslt = 1;
                  }
                  // The flag is shared by every attempt's listener and is never set back to true.
                  isAlive.set(false);
                  retry.getAndIncrement();
                }
              }

          }

          if (entry != null)
          {
            incrementCounter(task, entry.isFile());

            boolean deleteSource = false;
            // Mode 1 never deletes the source, and only ops 7 and 8 act on the flag.
            if (opType != 1)
              if (task.options != null)
                deleteSource = Boolean
                .parseBoolean(task.options.getProperty(RenameKeys.DELETE_SOURCE, "false"));

            if (deleteSource && (op == 7 || op == 8))
            {
              Logger3.log("OPERATION", "ENCRYPT Source file deleted: " + file.describe(2));
              removeSource(file);
              MediaHelper.removeMedia(file);
            }
            if (entry.revision == file.revision)
            {
              removeSource(file);
            }
            notifyDone(entry);
            if (lock != null)
            {
              lock.linkIfChanged(file, entry);
            }
            // Only copies are recorded.
            if (op == 1)
            {
              recordToRecycle(dest, entry.path, task, entry, null);
            }
            completeStep(opId, task, rslt, true);
            return entry;
          }

          completeStep(opId, task, rslt, false);
          return null;
        } catch (Throwable ex) {
          // For local policies an existing target is reported done. It is returned only for
          // recoverable errors; otherwise the wrapped error is thrown after the step was already
          // completed.
          if (policy.isLocal)
          {
            FileInfo existing = dest.findEntry(path);
            if (existing != null)
            {
              notifyDone(existing);
              completeStep(opId, task, rslt, true);
              if (ErrorChecks.isRecoverable(ex))
                return existing;
            }
          }
          throw ViewUtils.wrapError(ex);
        }
      }
    } catch (Throwable undeclared) {
      // Lets checked exceptions leave without a throws clause.
      throw rethrowUnchecked(undeclared);
    }
  }

  public void dispatch(ArchiveSource task) {
    ServiceConnectionHandler pending = (OperationConnection) context;
    // Nothing happens when no operations are pending.
    if (((OperationQueue) host).getPendingCount() > 0) {

      if (pending.isConnected()) {
        updateStatus(task, false);
        finishJob(task);
      } else {
        // The listener is attached before the service is launched.
        pending.listener = new SharedHolder(this, task, false, (byte) 24);
        MixServiceBase.launch(OperationService.class, null, pending);
      }

    }
  }

  /**
   * The sum of both deques is read under this object's lock.
   */
  public synchronized int getTaskCount() {
    return ((CertificateDeque) engine).size() + ((CertificateDeque) cache).size();
  }
}
