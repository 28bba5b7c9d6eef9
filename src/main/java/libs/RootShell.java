/*
 * Runs file, mount and package operations as root by driving one long-lived shell process through
 * its stdin and reading its stdout and stderr. The constructor starts a plain sh, probes the
 * helper binary and looks for su. isSupported later swaps in a su shell and tries to start the
 * helper's daemon mode. Most commands pass through runCommand and execRaw, which frame them so the
 * reply ends in a marker, and then waitForDone, which reads up to that marker and turns a failure
 * into the 00PS suffix. Listings come back as pipe-separated records that parseEntry and fillEntry
 * turn into FileInfo objects, while ensureWritable and setMounted remount partitions read-write
 * and record them in mountedPoints so unmountAll can restore them.
 */
package libs;

import android.text.TextUtils;

import com.fenbemex.AppImpl;

import exceptions.NotExistsException;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import lombok.SneakyThrows;

public final class RootShell extends RootFileOperations {
	/**
	 * Caches the permission text built by formatMode, keyed by the decimal-digit mode computed in
	 * fillEntry; it is static and shared by all instances, so fillEntry only reads and fills it
	 * while holding its lock.
	 */
	public static final LruMap modeCache = new LruMap(64, 0.75f, true, (byte) 3);
	/**
	 * The current shell process. startShell replaces it and closeShell sets it to null; it starts
	 * as a plain sh and becomes the su shell once checkSu succeeds.
	 */
	public Process process;
	/**
	 * Buffered views of the shell's stdout and stderr. execRaw polls available() on them instead
	 * of blocking on reads, so it can time out and observe cancellation.
	 */
	public UncheckedBufferedInputStream stdoutStream;
	public UncheckedBufferedInputStream stderrStream;
	/**
	 * Commands are written here and flushed; interruptShell also writes its abort character
	 * through it.
	 */
	public OutputStreamWriter stdinWriter;
	/**
	 * Null until isSupported first runs, and again after it fails. Holds false while the su check
	 * is in progress and true once a root shell answered with uid 0.
	 */
	public AtomicBoolean rootGranted;
	/**
	 * When true, commands go to the helper daemon unwrapped and their end is recognised by the
	 * exit marker instead of D0NE. It is read from other threads, hence volatile.
	 */
	public volatile boolean daemonRunning;
	/**
	 * Last parent directory looked up by deleteFile, reused while consecutive items share a
	 * parent; it is accessed under the instance lock.
	 */
	public FileInfo cachedParent;
	/**
	 * Serialises whole command round trips in execRaw and the root setup in isSupported, so the
	 * output of two commands never interleaves.
	 */
	public final Object execLock = new Object();
	/**
	 * Mount points this instance remounted read-write, kept for unmountAll; its monitor also
	 * guards failedRemounts.
	 */
	public final HashSet mountedPoints = new HashSet();
	/**
	 * Mount paths whose read-write remount failed; setMounted does not try them again.
	 */
	public final HashSet failedRemounts = new HashSet();
	/**
	 * Shared scratch buffer for drainInput and readAvailable.
	 */
	public final byte[] readBuffer = new byte[1024];
	/**
	 * settings.primary holds the helper binary path used in commands, secondary must be non-null
	 * for the constructor to continue, and tertiary is the SimpleDateFormat used by
	 * setModifiedTime.
	 */
	public final Dispatcher settings = new Dispatcher((byte) 21);
	/**
	 * Set when the helper's -v output lacks its banner; isSupported then copies the binary to
	 * another location before starting the daemon.
	 */
	public boolean helperIncompatible;

	/**
	 * Starts a plain shell, checks the helper binary, looks for su and detects the root manager.
	 */
	public RootShell() {
		// Without the helper binary the object is left with no shell at all, and rootShellName is
		// not touched.
		if (settings.secondary == null) {
			AppLog.errorTagged("ROOT", "Binary not found!");
			return;
		}
		// The first shell is an unprivileged sh; root is only requested later, by isSupported.
		if (!startShell("", "/system/bin/sh")) return;
		StringBuilder sb = new StringBuilder(), errSb = new StringBuilder();
		// Not in daemon mode yet, so with the helper path from settings.primary this runs as if (
		// ! ( "helper" -v ) ) then echo -n 00PS; fi;echo -n D0NE.
		runCommand(2000, "-v", (String) settings.primary, sb, errSb);
		if (sb.toString().contains("MiX-SHELL")) AppLog.debugTagged("ROOT", sb.toString().trim());
		else {
			helperIncompatible = true;
			String err = errSb.toString();
			// These stderr texts mean the binary cannot run on this device, as opposed to an
			// ordinary error message.
			if (err.contains("Bad system call") || err.contains("Segmentation fault")) AppLog.errorTagged("ROOT", "Helper binary is incompatible.");
			else AppLog.errorTagged("ROOT", err.trim());
		}
		// Candidate directories checked for an su binary in this order; the first acceptable one
		// ends the search.
		String[] paths = {"/sbin", "/data/local", "/data/local/bin", "/data/local/xbin", "/data/bin", "/su/bin", "/system/usr/we-need-root", "/vendor/bin", "/vendor/xbin", "/system/bin", "/system/sbin", "/system/xbin", "/system/sd/xbin", "/system/bin/failsafe", "/odm/bin"};
		boolean suFound = false;
		for (String path : paths) {
			File file = new File(path, "su");
			// With isScopedStorage false, a readable su is accepted at once and an unreadable one
			// is skipped even if it exists. With it true, su must exist and be executable.
			if (FeatureFlags.isScopedStorage() || !file.canRead()) {
				if (!file.exists()) continue;
				AppLog.debugTagged("ROOT", "SU > " + file.getPath());
				if (!FeatureFlags.isScopedStorage() || !file.canExecute()) {
					AppLog.debugTagged("ROOT", "But it's not executable!");
					continue;
				}
			}
			suFound = true;
			break;
		}
		if (!suFound) {
			StringBuilder sb3 = new StringBuilder(), errSb2 = new StringBuilder();
			// Falls back to asking the shell. A permission-denied error is taken as proof that su
			// exists even though it could not be run.
			if (execRaw("which su\necho -n D0NE\n", sb3, errSb2, 2000) || errSb2.toString().toLowerCase(Locale.ROOT).contains("permission denied")) {
				suFound = true;
			} else AppLog.debugTagged("ROOT", "Binary su not found via 'which'.");
		}
		if (suFound) {
			try {
				sb.setLength(0);
				errSb.setLength(0);
				// Asks su for its version string; the root manager is recognised by name fragments
				// in either stdout or stderr.
				execRaw("su -v\necho -n D0NE\n", sb, errSb, 2000);
				String out = sb.toString().trim().toLowerCase(Locale.ROOT), err2 = errSb.toString().trim().toLowerCase(Locale.ROOT);
				if (!out.isEmpty()) {
					// The suffix tag is detected independently of the manager and appended after
					// its name, except when the manager is Unknown.
					boolean hasSusfs = out.contains("susfs") || err2.contains("susfs");
					String baseRoot = "";
					if (out.contains("magisk") || err2.contains("magisk")) {
						baseRoot = "Magisk";
						rootShellName = baseRoot;
					} else if (out.contains("apatch") || err2.contains("apatch")) {
						baseRoot = "APatch";
						rootShellName = baseRoot;
					} else if (out.contains("resukisu") || err2.contains("resukisu")) {
						baseRoot = "ReSukiSU";
						rootShellName = baseRoot;
					} else if (out.contains("sukisu") || err2.contains("sukisu")) {
						baseRoot = "SukiSU";
						rootShellName = baseRoot;
					} else if (out.contains("ksu") || out.contains("kernelsu") || err2.contains("ksu") || err2.contains("kernelsu")) {
						if (out.contains("next")) {
							baseRoot = "KernelSU-Next";
							rootShellName = baseRoot;
						} else if (out.contains("v4.") || out.contains("v5.") || out.contains("v6.") || err2.contains("v4.") || err2.contains("v5.") || err2.contains("v6.")) {
							baseRoot = "ReSukiSU";
							rootShellName = baseRoot;
						} else {
							baseRoot = "KernelSU";
							rootShellName = baseRoot;
						}
					} else if (out.contains("supersu") || err2.contains("supersu")) {
						baseRoot = "SuperSU";
						rootShellName = baseRoot;
					} else {
						baseRoot = "Unknown";
						rootShellName = baseRoot;
					}
					if (hasSusfs && !"Unknown".equals(baseRoot)) rootShellName = rootShellName + " (SuSFS)";
					// An Unknown result together with not-found or inaccessible errors clears
					// rootShellName, so the check below marks root as unavailable.
					if ("Unknown".equals(rootShellName) && (err2.contains("not found") || err2.contains("inaccessible"))) rootShellName = null;
					else {
						AppLog.debugTagged("ROOT", "Root Manager > " + rootShellName + " " + sb.toString().trim());
						if (!StringUtils2.isNullOrEmpty(err2)) {
							AppLog.debugFormat("ROOT", "ERROR", errSb.toString().trim());
						}
					}
				}
			} catch (Throwable t) {
				AppLog.debugFormat("ROOT", "ERROR", StringUtils2.describeError(t));
			}
		}
		// When no su was found, or su -v printed nothing, rootShellName keeps whatever value it
		// already had.
		if (rootShellName == null) {
			AppLog.debugTagged("ROOT", "--> Not rooted. ");
			AppImpl.preferences.setRootAvailable(false);
		}
	}

	/**
	 * Fills item from one parsed record: directory flag, permission string, owner and group, size
	 * and times. display is link text in which a trailing slash marks a directory; link, when
	 * non-empty, overrides it as linkTarget. Times arrive in seconds and are stored in
	 * milliseconds.
	 */
	public static void fillEntry(final FileInfo item, int flags, String owner, String group, long size, long date, long atime, long ctime, String display, String link, String parent) {
		// A trailing slash on the link target marks a directory
		if (!StringUtils2.isNullOrEmpty(display)) {
			if (display.endsWith("/")) {
				item.setDirectory(true);
				display = display.substring(0, display.length() - 1);
			} else {
				item.directory = false;
			}
		}
		boolean isDir = item.directory;

		// Converts the nine permission bits into a decimal number whose digits read like octal:
		// mode 0755 (flags 0x1ED) gives 400+200+100+40+10+4+1 = 755.
		int uMode = 0;
		if ((flags & 0x100) != 0) uMode += 400;
		if ((flags & 0x80) != 0) uMode += 200;
		if ((flags & 0x40) != 0) uMode += 100;
		if ((flags & 0x20) != 0) uMode += 40;
		if ((flags & 0x10) != 0) uMode += 20;
		if ((flags & 0x8) != 0) uMode += 10;
		if ((flags & 0x4) != 0) uMode += 4;
		if ((flags & 0x2) != 0) uMode += 2;
		if ((flags & 0x1) != 0) ++uMode;

		// The set-user-ID, set-group-ID and sticky bits add a leading digit, so 04755 becomes
		// 4755.
		if ((flags & 0x800) != 0) uMode += 4000;
		if ((flags & 0x400) != 0) uMode += 2000;
		if ((flags & 0x200) != 0) uMode += 1000;

		String flagStr;
		// The formatMode result is cached per mode; because the map is shared across threads, get
		// and put both happen under its lock.
		synchronized (modeCache) {
			flagStr = (String) modeCache.get(uMode);
			if (flagStr == null) {
				flagStr = formatMode(uMode);
				modeCache.put(uMode, flagStr);
			}
		}

		// The type code is cast to char and placed before the permission text. 100 gives 'd' for
		// directories and 108 gives 'l' for entries with link text; otherwise it is 45, '-',
		// unless the file-type bits name a device, pipe or socket.
		int type = 45;
		if (isDir) type = 100;
		else if (display.length() > 0) type = 108;
		if (type == 45) {
			// 0xF000 masks the POSIX file-type field of st_mode: 0x2000 is a character device,
			// 0x6000 a block device, 0x1000 a FIFO and 0xC000 a socket.
			int fullType = flags & 0xF000;
			if (fullType == 0x2000) type = 99;
			else if (fullType == 0x6000) type = 98;
			else if (fullType == 0x1000) type = 112;
			else if (fullType == 0xC000) type = 115;
		}
		item.setPermissions((char) type + flagStr, owner, group);

		if (!StringUtils2.isNullOrEmpty(display)) item.linkTarget = display;
		// Directories report size 0, whatever the record said.
		item.size = (isDir) ? 0 : size;
		item.setLastModified(date * 1000L);
		item.accessTime = atime * 1000L;
		item.changeTime = ctime * 1000L;
		item.preview = null;

		// Only the owner read and write bits decide readable and writable; group and other bits
		// are ignored.
		item.readable = (flags & 0x100) != 0;
		boolean isWritable = (flags & 0x80) != 0;
		item.writable = isWritable;

		if (!StringUtils2.isNullOrEmpty(link)) item.linkTarget = link;

		// Children of the primary storage alias record it as their storage root. The alias itself
		// is pointed at the real primary storage path.
		if (parent != null && parent.startsWith("/storage/self/primary")) item.storageRoot = "/storage/self/primary";
		else if (item.path.equals("/storage/self/primary")) item.linkTarget = StorageRegistry.getPrimaryStoragePath();
	}

	/**
	 * Parses one output line into a FileInfo under currentDir. It returns null for blank lines,
	 * for the 00PS failure marker, for lines without the record tag and for records that fail to
	 * parse.
	 */
	public static FileInfo parseEntry(String data, String currentDir) {
		String cleanData = data;
		if (data.endsWith("\n")) cleanData = StringHelper.trimEnds(1, 0, data);

		if (StringUtils2.isNullOrEmpty(cleanData) || "00PS".equals(cleanData)) return null;

		// Only records carrying the helper's tag are understood; plain ls lines fall through to
		// the null at the end.
		if (cleanData.startsWith("MIX|")) {
			try {
				// Splits on '|' with a limit of 11: tag, mode flags, owner, group, size, mtime,
				// atime, ctime, name, link text and link. The limit keeps any further pipes inside
				// the last field.
				String[] fields = StringUtils2.splitWithCachedPattern(cleanData, 11, "\\|");

				// Numbers that cannot be parsed become -1 instead of throwing.
				int flags = AppContext.parseIntOrDefault(-1, fields[1]);
				// 0x4000 is the directory value of the file-type field.
				boolean isDir = (flags & 0xF000) == 0x4000;

				// A null currentDir resolves the name against the root directory.
				String filePath = StringUtils2.joinPath((currentDir == null) ? "/" : currentDir, fields[8]);
				FileInfo fileInfo = FileInfo.create(filePath, "", ConnectionManager.emptyHandler, isDir);

				long size = AppContext.parseLongOrDefault(-1L, fields[4]);
				long date = AppContext.parseLongOrDefault(-1L, fields[5]);
				long atime = AppContext.parseLongOrDefault(-1L, fields[6]);
				long ctime = AppContext.parseLongOrDefault(-1L, fields[7]);

				fillEntry(fileInfo, flags, fields[2], fields[3], size, date, atime, ctime, fields[9], fields[10], currentDir);
				return fileInfo;
			} catch (Throwable t) {
				AppLog.errorFormat("ROOT", "MIX-PARSE", cleanData);
				return null;
			}
		}

		return null;
	}

	/**
	 * Escapes the four characters that keep a special meaning inside double quotes, so a path can
	 * be wrapped in quotes in a command: a$b`c becomes a\$b\`c. Backslashes are doubled first, so
	 * the backslashes added by the later replacements are not doubled again.
	 */
	public static String escapeShell(String str) {
		return str.replace("\\", "\\\\").replace("$", "\\$").replace("\"", "\\\"").replace("`", "\\`");
	}

	/**
	 * Turns the decimal-digit mode from fillEntry into nine ls-style characters by subtracting
	 * each place value, from the largest down. 755 gives rwxr-xr-x and 1777 gives rwxrwxrwt. 4644
	 * gives rwSr--r--, with a capital S because the owner execute digit is absent.
	 */
	public static String formatMode(int mode) {
		char[] charMode = {'-', '-', '-', '-', '-', '-', '-', '-', '-'};

		boolean suidSet = mode >= 4000;
		if (suidSet) mode -= 4000;
		boolean gidSet = mode >= 2000;
		if (gidSet) mode -= 2000;
		boolean stickySet = mode >= 1000;
		if (stickySet) mode -= 1000;

		boolean ownerRead = mode >= 400;
		if (ownerRead) mode -= 400;
		boolean ownerWrite = mode >= 200;
		if (ownerWrite) mode -= 200;
		boolean ownerExec = mode >= 100;
		if (ownerExec) mode -= 100;

		if (ownerRead) charMode[0] = 'r';
		if (ownerWrite) charMode[1] = 'w';
		if (suidSet) {
			charMode[2] = ownerExec ? 's' : 'S';
		} else if (ownerExec) charMode[2] = 'x';

		boolean groupRead = mode >= 40;
		if (groupRead) mode -= 40;
		boolean groupWrite = mode >= 20;
		if (groupWrite) mode -= 20;
		boolean groupExec = mode >= 10;
		if (groupExec) mode -= 10;

		if (groupRead) charMode[3] = 'r';
		if (groupWrite) charMode[4] = 'w';
		if (gidSet) {
			charMode[5] = groupExec ? 's' : 'S';
		} else if (groupExec) charMode[5] = 'x';

		boolean otherRead = mode >= 4;
		if (otherRead) mode -= 4;
		boolean otherWrite = mode >= 2;
		if (otherWrite) mode -= 2;
		boolean otherExec = mode >= 1;

		if (otherRead) charMode[6] = 'r';
		if (otherWrite) charMode[7] = 'w';
		if (stickySet) {
			charMode[8] = otherExec ? 't' : 'T';
		} else if (otherExec) charMode[8] = 'x';

		return String.valueOf(charMode);
	}

	/**
	 * Replaces the current shell with an su shell, runs id through it and returns true only when
	 * the output contains uid=0. On success the su shell stays open and every later command uses
	 * it; output serves only as a label for startShell's error log.
	 */
	public final boolean checkSu(String output) {
		try {
			String[] args = buildSuArgs("/system/bin/sh");
			if (startShell(output, args)) {
				AppLog.debugTagged("ROOT", "id");
				StringBuilder buf = new StringBuilder();
				execRaw("id\necho -n D0NE\n", buf, null, 2000);
				String result = buf.toString().trim();
				if (result.contains("uid=0")) {
					AppLog.debugTagged("ROOT", "SU permission granted > " + result);
					return true;
				}
			}
			return false;
		} catch (Throwable t) {
			AppLog.errorFormat("ROOT", "SU", StringUtils2.describeError(t).trim());
			return false;
		}
	}

	/**
	 * Switches the open shell into the helper's daemon mode. It returns true once the daemon
	 * answers a ping with PONG within one second, polling every 20 ms. Only then is daemonRunning
	 * set, which changes how runCommand frames commands and how waitForDone finds their end; on
	 * timeout or error it stays false.
	 */
	public final boolean startDaemon() {
		try {
			// Discards leftover output so a stale PONG cannot be matched.
			drainInput(stdoutStream);
			stdinWriter.write("\"" + (String) settings.primary + "\" --daemon\n");
			stdinWriter.flush();

			// Ping Test
			stdinWriter.write("ping\n");
			stdinWriter.flush();

			StringBuilder reply = new StringBuilder();
			long start = System.currentTimeMillis();
			while (System.currentTimeMillis() - start < 1000) {
				if (stdoutStream.available() > 0) {
					readAvailable(stdoutStream, reply);
					if (reply.indexOf("PONG") >= 0) {
						daemonRunning = true;
						return true;
					}
				}
				try {
					Thread.sleep(20);
				} catch (Throwable ignored) {
				}
			}
		} catch (Throwable t) {
			AppLog.errorWithThrowable("ROOT", "Failed to start daemon", t);
		}
		daemonRunning = false;
		return false;
	}

	/**
	 * Reads stdout into sb until the end-of-command marker, then cuts sb back to just the
	 * command's output. It gives up after 6 seconds, when the process has exited with nothing left
	 * to read, or on cancellation, which also interrupts the shell.
	 */
	public final void waitForDone(StringBuilder sb) {
		long start = System.currentTimeMillis();
		int startPos = sb.length();
		Thread current = Thread.currentThread();

		// In daemon mode each reply ends with the exit marker, the exit code and ---; otherwise
		// the framed command ends with D0NE.
		String marker = daemonRunning ? "---MIX_EXIT:" : "D0NE";

		while (!CancelChecks.isCancelled(current)) {
			readAvailable(stdoutStream, sb);

			// Search a little before the new data so a marker split across reads is found
			startPos -= 12;
			// Twelve characters is the length of the longer marker, so a marker split between two
			// reads is still found.
			int doneIndex = sb.indexOf(marker, Math.max(0, startPos));
			if (doneIndex >= 0) {
				if (!daemonRunning) {
					// When D0NE is the very last thing read, this waits up to 50 ms for trailing
					// bytes so they are consumed now rather than read as the start of the next
					// reply. The truncation then drops them together with the marker.
					if (sb.length() == doneIndex + 4) {
						long burstStart = System.currentTimeMillis();
						while (stdoutStream.available() <= 0 && System.currentTimeMillis() - burstStart < 50) {
							try {
								Thread.sleep(5);
							} catch (Throwable ignored) {
							}
						}
						readAvailable(stdoutStream, sb);
					}
					sb.setLength(doneIndex);
					return;
				} else {
					// Daemon mode. Let's verify if the marker is followed by a status output.
					int endMarkerIndex = sb.indexOf("---", doneIndex + marker.length());
					// Until the closing --- arrives, the loop keeps reading. With exit code text 1
					// between the marker and the closing ---, the output is cut at the marker and
					// 00PS is appended, so execRaw reports failure.
					if (endMarkerIndex > doneIndex) {
						String exitCode = sb.substring(doneIndex + marker.length(), endMarkerIndex);
						sb.setLength(doneIndex);
						if (!"0".equals(exitCode)) sb.append("00PS");
						return;
					}
				}
			}

			startPos = sb.length();
			// This 6-second limit applies whatever timeout the caller gave execRaw; the output
			// read so far is kept as it is.
			if (System.currentTimeMillis() - start > 6000) {
				AppLog.errorTagged("ROOT", "readDone timeout!");
				return;
			}

			// exitValue throws while the process is still running, so exited stays true only for a
			// finished process.
			boolean exited = true;
			try {
				if (process != null) process.exitValue();
			} catch (IllegalThreadStateException e) {
				exited = false;
			}
			if (exited && stdoutStream.available() <= 0) return;

			long delay = daemonRunning ? 2 : 5;
			try {
				Thread.sleep(delay);
			} catch (Throwable ignored) {
			}
		}
		// Reached only when the thread is cancelled.
		interruptShell();
	}

	@Override
	public final boolean setModifiedTime(String path, boolean isDest, long time) {
		if ((isDest || AppImpl.preferences.getKeepLastModified()) && time > 0) {
			try {
				SimpleDateFormat sdf = (SimpleDateFormat) settings.tertiary;
				String dateStr = sdf.format(time);
				return runChecked("touch -cd \"" + dateStr + "\" \"" + escapeShell(path) + "\"", path);
			} catch (Throwable t) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Runs op and, only if it succeeds, lists path itself with ls -lAndp in the same command line,
	 * then parses that single entry with its parent directory as context. It returns null if the
	 * combined command fails. In plain-shell mode runCommand prefixes op with the helper path, so
	 * the ls part gets its own prefix here.
	 */
	public final FileInfo execEntry(String op, int timeoutMs, String path) {
		StringBuilder outStr = new StringBuilder();
		String lsCmd = "ls -lAndp \"" + escapeShell(path) + "\"";

		String cmd;

		cmd = op + " && " + (daemonRunning ? lsCmd : "\"" + (String) settings.primary + "\" " + lsCmd);

		if (runOnPath(timeoutMs, cmd, path, outStr, null)) {
			String output = outStr.toString();
			return parseEntry(output, StringUtils2.parentOf(path));
		}

		return null;
	}

	/**
	 * Writes character code 3 (Ctrl-C) and a newline to abort the running command. Write errors
	 * are ignored because this is also called on failure paths.
	 */
	public final void interruptShell() {
		if (stdinWriter != null) {
			try {
				stdinWriter.write(3);
				stdinWriter.write('\n');
				stdinWriter.flush();
			} catch (Throwable t) {
			}
		}
	}

	@Override
	public final boolean streamOut(String fullPath, String extractDir, long n, long dirLength) {
		ensureWritable(fullPath);
		return execute("stream-out \"" + escapeShell(fullPath) + "\" \"" + escapeShell(extractDir) + "\" " + n + " " + dirLength);
	}

	/**
	 * Resets the SELinux context of path with restorecon, only on API level 22 or later; an empty
	 * path or an older system returns false.
	 */
	public final boolean restoreSelinux(String path) {
		if (!StringUtils2.isNullOrEmpty(path) && FeatureFlags.getSdkInt() >= 22) {
			return runOnPath(6000, "restorecon -v \"" + escapeShell(path) + "\"", path, null, null);
		}
		return false;
	}

	/**
	 * Frames fullCmd for the current shell mode and runs it through execRaw. fullPath is the
	 * program placed before the arguments in plain-shell mode and is ignored in daemon mode.
	 */
	public final boolean runCommand(int timeoutMs, String fullCmd, String fullPath, StringBuilder outStr, StringBuilder errStr) {
		AppLog.debugTagged("ROOT", fullCmd);
		// Wrap the command so if it fails, it outputs '00PS' (FAIL).
		// Then always output 'D0NE' (DONE) at the end.
		String finalCmd;

		if (daemonRunning) {
			finalCmd = fullCmd + "\n";
		} else if (!StringUtils2.isNullOrEmpty(fullPath)) {
			// With fullPath /x/h and fullCmd ls -l a, this becomes if ( ! ( "/x/h" ls -l a ) )
			// then echo -n 00PS; fi;echo -n D0NE, so a non-zero exit prints 00PS before the
			// marker.
			finalCmd = "if ( ! ( " + "\"" + fullPath + "\"" + " " + fullCmd + " ) ) then echo -n 00PS; fi;echo -n D0NE\n";
		} else {
			// Without a program path nothing reports the exit status, so success depends only on
			// completion and on stderr.
			finalCmd = fullCmd + "; echo -n D0NE\n";
		}

		return execRaw(finalCmd, outStr, errStr, timeoutMs);
	}

	@Override
	public final FileInfo copyContent(String srcPath, String dstPath) {
		String cmd = "cat \"" + escapeShell(srcPath) + "\" > \"" + escapeShell(dstPath) + "\"";
		return execEntry(cmd, 0, dstPath);
	}

	@Override
	public final boolean uninstallPackage(String packageName) {
		// Remounts /system first, then runs pm uninstall without a program prefix, so only stderr
		// error phrases or a timeout can make it fail.
		ensureWritable("/system");
		return runCommand(6000, "pm uninstall \"" + escapeShell(packageName) + "\"", "", null, null);
	}

	/**
	 * Tells a running daemon to exit and clears daemonRunning, so the next shell starts in marker
	 * mode. It then closes the three streams, destroys the process and drops the reference;
	 * process may already be null.
	 */
	public final void closeShell() {
		if (daemonRunning && stdinWriter != null) {
			try {
				stdinWriter.write("exit\n");
				stdinWriter.flush();
			} catch (Throwable ignored) {
			}
		}
		daemonRunning = false;
		ByteUtils2.closeStream(stdinWriter);
		UncheckedBufferedInputStream src = stdoutStream;
		ByteUtils2.closeStream(src);
		UncheckedBufferedInputStream src2 = stderrStream;
		ByteUtils2.closeStream(src2);
		try {
			if (process != null) process.exitValue();
		} catch (IllegalThreadStateException e) {
		}
		Process proc = process;
		if (proc != null) {
			try {
				proc.destroy();
			} catch (Throwable t) {
			}
		}
		process = null;
	}

	@Override
	public final FileInfo makeDirectory(int mode, String fullPath) {
		String safePath = "\"" + escapeShell(fullPath) + "\"";
		String cmd = String.format(Locale.US, "mkdir -p -m %d %s", mode, safePath);
		FileInfo fileInfo = execEntry(cmd, 6000, fullPath);
		if (fileInfo != null) {
			chmodFile(mode, fullPath, false);
		}
		return fileInfo;
	}

	@Override
	public final FileInfo moveFile(String srcPath, String dstPath) {
		return moveEntry(srcPath, dstPath, true);
	}

	/**
	 * Moves or renames with mv, adding -f only when isFile is true (moveFile) and not for
	 * renameFile, and returns the entry now at dstPath.
	 */
	public final FileInfo moveEntry(String srcPath, String dstPath, boolean isFile) {
		String cmdStr = isFile ? " -f" : "";
		String srcSafe = escapeShell(srcPath);
		String dstSafe = escapeShell(dstPath);
		return execEntry("mv" + cmdStr + " \"" + srcSafe + "\" \"" + dstSafe + "\"", 6000, dstPath);
	}

	/**
	 * Builds the argv that starts su running command. Without mount-master support, command is
	 * su's only argument. With it, a mount-master option and -c are added: -M for the two manager
	 * names tested and -mm for all others.
	 */
	public final String[] buildSuArgs(String command) {
		String[] args;
		boolean canMountMaster = FeatureFlags.supportsMountMaster();
		if (!canMountMaster) {
			args = new String[]{"su", command};
		} else {
			if (rootShellName != null && (rootShellName.contains("Magisk") || rootShellName.contains("KernelSU"))) {
				args = new String[]{"su", "-M", "-c", command};
			} else {
				args = new String[]{"su", "-mm", "-c", command};
			}
		}
		return args;
	}

	@Override
	public final void unmountAll() {
		ArrayList copy;
		synchronized (mountedPoints) {
			copy = new ArrayList(mountedPoints);
		}
		try {
			for (Object obj : copy) {
				MountPoint mountPoint = (MountPoint) obj;
				boolean unmounted = setMounted(mountPoint, false, true);
				if (unmounted) {
					AppLog.debugFormat("ROOT", "UNMOUNTED", mountPoint.device + " > " + mountPoint.mountPath);
				}
			}
		} catch (Throwable t) {
			AppLog.errorFormat("ROOT", "UNMOUNT", StringUtils2.describeError(t));
		}
	}

	/**
	 * Remounts the partition holding path read-write. It does nothing for an empty path or when
	 * root is not available, and the isSupported call may itself start the su setup. The special
	 * path 0 remounts the boot partitions and every volume except kinds 5 and 6, deduplicated so a
	 * partition shared by several paths is handled once.
	 */
	public final void ensureWritable(String path) {
		if (StringUtils2.isNullOrEmpty(path)) return;
		if (!isSupported()) return;
		if (!"0".equals(path)) {
			setMounted(AppImpl.helper.findMountEntry(path), true, true);
		} else {
			Set<MountPoint> points = new LinkedHashSet<>();
			String[] bootPaths = {"/", "/system", "/vendor", "/product", "/system_ext"};
			for (String path2 : bootPaths) {
				MountPoint point = AppImpl.helper.findMountEntry(path2);
				if (point != null) points.add(point);
			}
			for (MountInfo storage : (List<MountInfo>) AppImpl.helper.getVolumeList(false)) {
				if (storage.kind == 5 || storage.kind == 6) continue;
				MountPoint point = AppImpl.helper.findMountEntry(storage.path);
				if (point != null) points.add(point);
			}
			for (MountPoint point : points) setMounted(point, true, true);
		}
	}

	@Override
	public final boolean isRootReady() {
		return rootGranted != null && rootGranted.get();
	}

	/**
	 * Moves any pending stderr into sb, logs the new part, and returns true when sb as a whole
	 * contains one of the listed error phrases, compared in lower case. Because the check covers
	 * the whole builder, a phrase read in an earlier call keeps returning true.
	 */
	public final boolean hasError(StringBuilder sb) {
		int startPos = sb.length();
		if (stderrStream.available() > 0) {
			readAvailable(stderrStream, sb);
			if (sb.length() > startPos) {
				AppLog.errorTagged("ROOT", "STD-ERR --> " + sb.substring(startPos).trim());
			}
		}
		if (sb.length() > 0) {
			String lower = sb.toString().toLowerCase(Locale.US);
			return lower.contains("path does not exist") || lower.contains("is read-only") || lower.contains("bad system call") || lower.contains("inaccessible or not found") || lower.contains("no such file or directory") || lower.contains("permission denied") || lower.contains("operation not permitted") || lower.contains("invalid argument") || lower.contains("busy");
		}
		return false;
	}

	/**
	 * Runs a helper command on path with the 6-second limit, remounting path's partition first.
	 */
	public final boolean runChecked(String cmd, String path) {
		return runOnPath(6000, cmd, path, null, null);
	}

	@Override
	public final boolean streamIn(String dirToExtract, String zipPath, boolean followSaf) {
		ensureWritable(dirToExtract);
		return execute("stream-in \"" + escapeShell(dirToExtract) + "\" \"" + escapeShell(zipPath) + "\" " + (followSaf ? 1 : 0));
	}

	/**
	 * Sends cmdStr, which must already end in its marker, and waits for the reply under execLock
	 * so only one command runs at a time. It returns false on timeout, cancellation, stderr error
	 * phrases or output ending in 00PS. A negative timeout means 6 seconds and 0 means no limit;
	 * null builders are replaced with throwaway ones.
	 */
	public final boolean execRaw(String cmdStr, StringBuilder outStr, StringBuilder errStr, int timeoutMs) {
		Thread current = Thread.currentThread();
		if (timeoutMs < 0) timeoutMs = 6000;
		if (outStr == null) outStr = new StringBuilder();
		if (errStr == null) errStr = new StringBuilder();
		synchronized (execLock) {
			try {
				// Leftover bytes from an earlier command are dropped so they cannot be taken as
				// this command's reply.
				drainInput(stdoutStream);
				drainInput(stderrStream);
				stdinWriter.write(cmdStr);
				stdinWriter.flush();
				long start = -1;
				boolean finished = false;
				try {
					// This loop only waits for the first stdout byte or for a reason to stop;
					// waitForDone then reads the full reply.
					while (true) {
						if (stdoutStream.available() > 0) {
							finished = true;
							break;
						}
						if (hasError(errStr)) {
							break;
						}
						// The clock starts on the first pass, after the first stdout and stderr
						// checks have run.
						if (start == -1) {
							start = System.currentTimeMillis();
						}
						if (timeoutMs > 0 && System.currentTimeMillis() - start >= timeoutMs) {
							interruptShell();
							AppLog.errorTagged("ROOT", "TIMEOUT > " + (System.currentTimeMillis() - start) + " ms");
							break;
						}
						if (CancelChecks.isCancelled(current)) {
							interruptShell();
							AppLog.errorTagged("ROOT", "INTERRUPTED");
							break;
						}
						boolean processDied = false;
						try {
							if (process != null) process.exitValue();
							processDied = true;
						} catch (IllegalThreadStateException ignored) {
						}
						// A dead process with nothing left to read counts as finished, so the loop
						// cannot spin forever.
						if (processDied && stdoutStream.available() <= 0) {
							finished = true;
							break;
						}
						long delay = daemonRunning ? 2 : 10;
						try {
							Thread.sleep(delay);
						} catch (Throwable ignored) {
						}
					}
				} finally {
					// Runs even after a timeout or an error, so the partial reply is consumed
					// before the next command.
					waitForDone(outStr);
				}
				if (!finished) return false;
			} catch (Throwable t) {
				interruptShell();
				AppLog.errorFormat("ROOT", "EXEC", ("Failed --> " + outStr.append(StringUtils2.describeError(t))));
				return false;
			}
			// endsWithDone is true when the reply ends in the failure marker 00PS.
			boolean endsWithDone = outStr.toString().endsWith("00PS");
			if (hasError(errStr)) {
				return false;
			}
			return !endsWithDone;
		}
	}

	@Override
	public final boolean setMounted(MountPoint mountPoint, boolean shouldMountRw, boolean forcedOnly) {
		if (mountPoint == null) return false;

		// With forcedOnly set and automatic remount disabled, the request is turned into ro, so
		// only undoing can happen.
		if (forcedOnly && !AppImpl.preferences.getAutoRemount()) shouldMountRw = false;
		String fsType = mountPoint.fsType;
		String mountPath = mountPoint.mountPath;
		if (fsType == null) return false;
		if (fsType.equalsIgnoreCase("fuse") || fsType.equalsIgnoreCase("sdcardfs") || fsType.equalsIgnoreCase("esdfs")) {
			return false;
		}
		if (mountPoint.writable == shouldMountRw) return false;
		if (shouldMountRw) {
			if (fsType.equalsIgnoreCase("erofs") || fsType.equalsIgnoreCase("squashfs") || fsType.equalsIgnoreCase("iso9660") || fsType.equalsIgnoreCase("romfs")) {
				return false;
			}
			if (fsType.equalsIgnoreCase("proc") || fsType.equalsIgnoreCase("sysfs") || fsType.equalsIgnoreCase("devpts") || fsType.equalsIgnoreCase("cgroup") || fsType.equalsIgnoreCase("cgroup2") || fsType.equalsIgnoreCase("debugfs") || fsType.equalsIgnoreCase("tracefs") || fsType.equalsIgnoreCase("configfs") || fsType.equalsIgnoreCase("pstore") || fsType.equalsIgnoreCase("bpf") || fsType.equalsIgnoreCase("devtmpfs") || fsType.equalsIgnoreCase("tmpfs") || fsType.equalsIgnoreCase("rootfs")) {
				return false;
			}
			{
				String mp = mountPoint.mountPath;
				if ("/data".equals(mp) || mp.startsWith("/apex/") || mp.startsWith("/proc/") || mp.startsWith("/sys/") || mp.startsWith("/dev/")) {
					return false;
				}
			}
		}
		// Only ro requests reach this with writable true: a partition that was already writable
		// and never remounted here is left as it was.
		if (mountPoint.writable && !mountPoint.remounted) {
			return false;
		}
		if (shouldMountRw) {
			synchronized (mountedPoints) {
				// A failed rw remount is remembered per mount path and not tried again for the
				// life of this object.
				if (failedRemounts.contains(mountPoint.mountPath)) {
					return false;
				}
			}
		}
		// Mount points listed in the "blacklist_mounts" setting are never remounted
		AppSettings appSettings = AppImpl.preferences;
		// The blacklist is parsed once from a comma-separated preference and cached on the
		// settings object; a parse error leaves an empty list.
		if (appSettings.blacklistMounts == null) {
			try {
				appSettings.blacklistMounts = StringUtils2.splitByChar(',', 0, 0, appSettings.sharedPreferences.getString("blacklist_mounts", ""));
			} catch (Throwable t) {
				appSettings.blacklistMounts = new ArrayList<>();
				AppLog.errorFormat("SETTINGS", "BLMP", StringUtils2.describeError(t));
			}
		}
		for (Object blacklisted : appSettings.blacklistMounts) {
			if (StorageRegistry.isUnderPath(mountPath, (String) blacklisted)) return false;
		}
		String mode = shouldMountRw ? "rw" : "ro";
		// Core partitions are never switched back to read-only here, even if this class made them
		// writable.
		if (!shouldMountRw) {
			if ("/data".equals(mountPath) || "/".equals(mountPath) || "/system".equals(mountPath) || "/vendor".equals(mountPath) || "/product".equals(mountPath) || "/system_ext".equals(mountPath) || "/odm".equals(mountPath) || "/oem".equals(mountPath) || "/cache".equals(mountPath) || "/metadata".equals(mountPath) || "/persist".equals(mountPath) || "/mnt/vendor/persist".equals(mountPath) || "/efs".equals(mountPath)) {
				return false;
			}
		}
		String cmd = "mount -o remount," + mode + " \"" + escapeShell(mountPoint.mountPath) + "\"";
		// Uses runCommand rather than runOnPath, so this call does not recurse into
		// ensureWritable.
		boolean success = runCommand(6000, cmd, (String) settings.primary, null, null);
		if (success) {
			synchronized (mountedPoints) {
				if (shouldMountRw) {
					mountedPoints.add(mountPoint);
				} else {
					mountedPoints.remove(mountPoint);
				}
			}
			// Updates the flags on both the given entry and the first table entry with the same
			// mount path; when none matches, neither is updated.
			for (Object obj : AppImpl.helper.mountTable.values()) {
				MountPoint mountPoint2 = (MountPoint) obj;
				if (mountPoint2.mountPath.equals(mountPoint.mountPath)) {
					mountPoint.writable = shouldMountRw;
					mountPoint.remounted = true;
					mountPoint2.writable = shouldMountRw;
					mountPoint2.remounted = true;
					break;
				}
			}
			AppLog.warnTagged("ROOT", ("Remounted " + mode + " " + mountPoint.mountPath));
		} else {
			synchronized (mountedPoints) {
				failedRemounts.add(mountPoint.mountPath);
			}
			AppLog.warnTagged("ROOT", ("Couldn't remount " + mode + " " + mountPoint.mountPath));
		}
		return success;
	}

	@SneakyThrows
	public final void drainInput(UncheckedBufferedInputStream stream) {
		int available;
		while ((available = stream.available()) > 0) {
			if (stream.read(readBuffer, 0, Math.min(readBuffer.length, available)) < 0) break;
		}
	}

	@Override
	public final FileInfo listItems(String path, ItemType fileType) throws NotExistsException {
		if (StringUtils2.isNullOrEmpty(path)) return null;
		super.listItems(path, fileType);
		Set<String> collectedPaths = new HashSet<>();
		if (collectedPaths.size() == 0) {
			StringBuilder outStr = new StringBuilder();
			StringBuilder errStr = new StringBuilder();

			String lsCmd = "ls -lAnpSr \"" + escapeShell(path) + "\"";
			File f = new File(path);
			boolean canExec = f.canRead() && f.canExecute();
			// When the app itself can read and enter the directory, no remount path is passed, so
			// the listing does not trigger a remount.
			runOnPath(6000, lsCmd, canExec ? null : path, outStr, errStr);
			if (!StringUtils2.isNullOrEmpty(errStr)) AppLog.debugFormat("ROOT", "LIST", errStr.toString());
			if (!StringUtils2.isNullOrEmpty(errStr) && errStr.toString().toLowerCase(Locale.ROOT).contains("no such file")) {
				throw new NotExistsException();
			}
			try {
				String dataStr = outStr.toString();
				if ("00PS".equals(dataStr.trim())) return null;
				if (dataStr.length() > 0) {
					Thread current = Thread.currentThread();
					String[] lines = StringUtils2.splitWithCachedPattern(dataStr, 0, "\n+");
					for (String line : lines) {
						if (CancelChecks.isCancelled(current)) return null;
						FileInfo fileInfo = parseEntry(line, path);
						if (fileInfo == null) {
							if (line.trim().length() > 0) AppLog.warnFormat("ROOT", "NULL", line);
						} else {
							collectedPaths.add(fileInfo.path);
							// Stops at the first accepted entry; later lines are not parsed.
							if (fileType.isGvType(fileInfo)) return fileInfo;
						}
					}
				}
			} catch (Exception e) {
				AppLog.debugFormat("ROOT", "LIST", StringUtils2.describeError(e) + " > " + outStr);
				throw e;
			}
		}
		// Volume roots hidden from ls are offered as directories: for the volume
		// /storage/emulated/0 the prefix /storage/ yields /storage/emulated.
		if ("/storage".equals(path)) {
			List<String> volumePaths = AppImpl.helper.getRootPaths(false);
			Set<String> phantomFolders = new HashSet<>();
			String prefix = path + "/";
			for (String volumePath : volumePaths) {
				if (volumePath.startsWith(prefix)) {
					int slashIndex = volumePath.indexOf('/', prefix.length());
					String rootFolder = (slashIndex > 0) ? volumePath.substring(0, slashIndex) : volumePath;
					if (!collectedPaths.contains(rootFolder)) {
						phantomFolders.add(rootFolder);
					}
				}
			}
			for (String phantomPath : phantomFolders) {
				FileInfo phantomInfo = FileInfo.create(phantomPath, "", ConnectionManager.emptyHandler, true);
				if (phantomInfo.getFullPath().equals("/storage/self/primary")) {
					String primaryPath = StorageRegistry.getPrimaryStoragePath();
					phantomInfo.linkTarget = primaryPath;
				}
				if (fileType.isGvType(phantomInfo)) {
					return phantomInfo;
				}
			}
		}
		// Reached with an empty set when ls gave no parsable line.
		if (collectedPaths.isEmpty()) return new RootFileSystem().listItems(path, fileType);
		return null;
	}

	/**
	 * Runs command in a separate su process instead of the shared shell. It writes the command
	 * with a trailing newline followed by exit, closes stdin, then collects merged stdout and
	 * stderr line by line into outStr. Cancellation interrupts the shared shell and destroys this
	 * process. Any failure, including interruption while waiting, is logged and appended to errStr
	 * instead of being thrown.
	 */
	public final void execProcess(String command, StringBuilder outStr, StringBuilder errStr, Charset charSet) {
		try {
			Thread current = Thread.currentThread();
			String[] args = buildSuArgs("/system/bin/sh");
			ProcessBuilder pb = new ProcessBuilder(args);
			boolean shouldAppendExit = true;
			for (String s : args) {
				if (s.equals("/system/bin/sh")) {
					shouldAppendExit = false;
					break;
				}
			}
			// Stderr is merged so error text appears in outStr in the order it was printed.
			pb.redirectErrorStream(true);
			Process proc = pb.start();
			OutputStreamWriter out = null;
			try {
				out = new OutputStreamWriter(proc.getOutputStream(), charSet);
				if (shouldAppendExit) command = "/system/bin/sh";
				out.write(command + (command.endsWith("\n") ? "" : "\n"));
				out.write("exit\n");
				out.flush();
			} catch (Throwable t) {
			} finally {
				ByteUtils2.closeStream(out);
			}
			try (LineReader scanner = new LineReader(new InputStreamReader(proc.getInputStream(), RootFileOperations.charset))) {
				String line;
				while ((line = scanner.readLine()) != null) {
					outStr.append(line).append("\n");
					if (CancelChecks.isCancelled(current)) {
						interruptShell();
						proc.destroy();
						break;
					}
				}
			} catch (IOException e) {
				AppLog.errorFormat("ROOT", "RE", StringUtils2.describeError(e));
			}
			try {
				proc.waitFor();
			} catch (InterruptedException ie) {
				proc.destroy();
				throw ie;
			}
		} catch (Throwable t) {
			String error = StringUtils2.describeError(t);
			AppLog.errorFormat("ROOT", "EXECUTOR", error);
			errStr.append(error);
		}
	}

	/**
	 * Closes any open shell, starts command and wires up its streams. A short pause (100 ms for
	 * multi-argument commands such as su, 20 ms otherwise) lets start-up errors appear. Any stderr
	 * text then counts as failure: the shell is closed again and false is returned. label only
	 * prefixes the error log.
	 */
	public final boolean startShell(String label, String... command) {
		closeShell();
		try {
			AppLog.debugTagged("ROOT", "exec " + TextUtils.join(" ", command));
			process = Runtime.getRuntime().exec(command);
			long delay = command.length > 1 ? 100 : 20;
			try {
				Thread.sleep(delay);
			} catch (Throwable ignored) {
			}
			stdoutStream = new UncheckedBufferedInputStream(process.getInputStream(), 32768);
			stderrStream = new UncheckedBufferedInputStream(process.getErrorStream(), 1024);
			stdinWriter = new OutputStreamWriter(process.getOutputStream(), RootFileOperations.charset);
			StringBuilder errors = new StringBuilder();
			if (stderrStream.available() > 0) {
				UncheckedBufferedInputStream errStream = stderrStream;
				String errText;
				if (errStream.available() <= 0) {
					errText = "";
				} else {
					StringBuilder buf = new StringBuilder();
					readAvailable(errStream, buf);
					errText = TextHelper.toText(buf);
				}
				errors.append(errText);
			}
			// Anything written to stderr right after start means the shell is unusable
			if (errors.length() > 0) {
				throw new Exception(errors.toString());
			}
			return true;
		} catch (Throwable t) {
			if (!StringUtils2.isNullOrEmpty(label)) {
				AppLog.errorFormat("ROOT", label + " > ", StringUtils2.describeError(t).trim());
			} else {
				AppLog.errorFormat("ROOT", "PROCESS > ", StringUtils2.describeError(t).trim());
			}
			closeShell();
			return false;
		}
	}

	@SneakyThrows
	public final void readAvailable(UncheckedBufferedInputStream stream, StringBuilder sb) {
		int available = stream.available();
		if (available <= 0) return;
		synchronized (readBuffer) {
			while (available > 0) {
				int readed = stream.read(readBuffer, 0, Math.min(readBuffer.length, available));
				if (readed < 0) break;
				sb.append(new String(readBuffer, 0, readed, RootFileOperations.charset));
				available = stream.available();
			}
		}
	}

	@Override
	public final FileInfo renameFile(String srcPath, String dstPath) {
		return moveEntry(srcPath, dstPath, false);
	}

	/**
	 * fullPath here is the path whose partition is made writable first. The command itself always
	 * runs with the helper binary as its program, and a null or empty path skips the remount.
	 */
	public final boolean runOnPath(int timeoutMs, String fullCmd, String fullPath, StringBuilder outStr, StringBuilder errStr) {
		ensureWritable(fullPath);
		return runCommand(timeoutMs, fullCmd, (String) settings.primary, outStr, errStr);
	}

	@Override
	public final boolean isSupported() {
		if (isRootReady()) return true;
		synchronized (execLock) {
			// Checked again under the lock so two threads do not both run the su check.
			if (!isRootReady()) {
				// A false holder during the check keeps isRootReady false for other callers until
				// it finishes.
				rootGranted = new AtomicBoolean(false);
				try {
					if (checkSu(rootShellName)) {
						rootGranted.set(true);

						// A helper that failed its banner test is copied to a fixed path in
						// /data/local/tmp; if the copy succeeds, that copy is used from then on.
						if (helperIncompatible && (String) settings.primary != null) {
							if (((String) settings.primary).contains("/asec/")) AppLog.debugTagged("ROOT", "Execution blocked on ASEC (noexec) > " + (String) settings.primary);
							String unblockCmd = "/data/local/tmp/mixr";
							AppLog.debugTagged("ROOT", "Copying to " + unblockCmd);
							if (execRaw("cp " + (String) settings.primary + " " + unblockCmd + " && chmod 755 " + unblockCmd + "\necho -n D0NE\n", null, null, 2000)) {
								settings.primary = unblockCmd;
								AppLog.debugTagged("ROOT", "Helper unblocked: " + unblockCmd);
							}
						}

						if (startDaemon()) {
							AppLog.debugTagged("ROOT", "Root daemon started.");
						}
					} else {
						rootGranted = null;
						return false;
					}
				} catch (Throwable t) {
					interruptShell();
					AppLog.errorFormat("ROOT", "SU", StringUtils2.formatError(t));
					rootGranted = null;
					return false;
				} finally {
					// Fall back to a plain shell when root could not be obtained
					if (rootGranted == null || !rootGranted.get()) {
						AppLog.errorTagged("ROOT", "Root failed. Restoring standard shell...");
						startShell("", "/system/bin/sh");
					}
				}
			}
		}
		return true;
	}

	@Override
	public final boolean chownFile(String targetPath, boolean recursive, int uid, int gid) {
		if (StringUtils2.isNullOrEmpty(targetPath) || uid == -1 || gid == -1) return false;
		String cmd = String.format(Locale.US, "chown %s%d:%d \"%s\"", recursive ? "-R " : "", uid, gid, escapeShell(targetPath));
		return runChecked(cmd, targetPath);
	}

	@Override
	public final void deleteFile(FileInfo item) {
		if (item.permissions == null) return;
		String filePath = item.path;
		String dirName = item.getParentDir();
		// Inside app data directories the item takes the owner, group and mode of its parent
		// directory.
		if (StorageRegistry.isUnderPath(dirName, "/data/data") || dirName.startsWith("/data/user")) {
			restoreSelinux(filePath);

			FileInfo parentInfo = null;
			// cachedParent is read and written under the instance lock; a hit avoids a getFile
			// call for each item in the same directory.
			synchronized (this) {
				parentInfo = cachedParent;
			}
			if (parentInfo == null || !parentInfo.path.equals(dirName)) {
				parentInfo = getFile(dirName);
				synchronized (this) {
					cachedParent = parentInfo;
				}
			}
			if (parentInfo != null) {
				Permissions parentPerms = parentInfo.permissions;
				if (parentPerms != null && parentPerms.getOwnerId() != -1) {
					boolean ownerSet = chownFile(filePath, false, parentPerms.getOwnerId(), parentPerms.getGroupId());
					Permissions itemPerms = item.permissions;
					int targetMode = RootFileOperations.parseOctalMode(parentPerms.flags);
					boolean modeSet = chmodFile(targetMode, filePath, false);
					if (modeSet) {
						if (itemPerms != null) {
							// Keeps the item's own type character and takes the rest from the
							// parent: item -rw------- under parent drwxrwx--x becomes -rwxrwx--x.
							String finalFlags = itemPerms.flags.charAt(0) + parentPerms.flags.substring(1);
							item.setPermissions(finalFlags, ownerSet ? parentPerms.getOwnerName() : itemPerms.getOwnerName(), ownerSet ? parentPerms.getGroupName() : itemPerms.getGroupName());
						}
						return;
					}
					// If chmod failed but chown worked, only the owner and group names are
					// updated.
					if (ownerSet && itemPerms != null) {
						item.setPermissions(itemPerms.flags, parentPerms.getOwnerName(), parentPerms.getGroupName());
					}
					return;
				}
			}
		} else if (item.path.startsWith("/system/product/priv-app/") || item.path.startsWith("/system/priv-app/") || item.path.startsWith("/system/system_ext/") || item.path.startsWith("/system_ext/priv-app/") || (!item.directory && "apk".equalsIgnoreCase(item.extension))) {
			restoreSelinux(filePath);

			boolean ownerSet = chownFile(filePath, false, 0, 0);
			Permissions itemPerms = item.permissions;
			int fallbackMode = item.directory ? 755 : 644;
			boolean modeSet = chmodFile(fallbackMode, filePath, false);
			if (modeSet) {
				if (itemPerms != null) {
					String fallbackFlags = itemPerms.flags.charAt(0) + (item.directory ? "rwxr-xr-x" : "rw-r--r--");
					item.setPermissions(fallbackFlags, ownerSet ? "root" : itemPerms.getOwnerName(), ownerSet ? "root" : itemPerms.getGroupName());
				}
				return;
			}
			if (ownerSet && itemPerms != null) {
				item.setPermissions(itemPerms.flags, "root", "root");
			}
			return;
		}
		// Everything else only gets restorecon and mode 644, and the chmod is skipped when the
		// flags already read -rw-r--r--.
		restoreSelinux(filePath);
		String targetMode = "-rw-r--r--";
		if (!targetMode.equals(item.getFlags()) && chmodFile(644, filePath, false)) {
			item.permissions.flags = targetMode;
		}
	}

	@Override
	public final boolean chownGroup(int gid, String path, boolean isRecursive) {
		if (StringUtils2.isNullOrEmpty(path)) return false;
		if (gid == -1) return false;
		try {
			boolean done;

			done = runChecked("chgrp " + (isRecursive ? "-R " : "") + gid + " \"" + escapeShell(path) + "\"", path);
			return done;
		} catch (Throwable t) {
			AppLog.errorTagged("ROOT", StringUtils2.describeError(t));
		}
		return false;
	}

	@Override
	public final boolean setMode(int mode, String targetPath) {
		return chmodFile(mode, targetPath, false);
	}

	@Override
	public final boolean chmodFile(int mode, String targetPath, boolean isRecursive) {
		if (mode >= 0) {
			try {
				boolean done;

				done = runChecked("chmod" + (isRecursive ? " -R " : " ") + mode + " \"" + escapeShell(targetPath) + "\"", targetPath);
				if (done) return done;
			} catch (Throwable t) {
			}
		}
		return false;
	}

	@Override
	public final boolean createLink(String symPath, String modeString) {
		if (modeString != null && modeString.length() == 10) modeString = modeString.substring(1);
		if (StringUtils2.isNullOrEmpty(modeString)) modeString = "rwxrwxrwx";
		int mode = 0;
		if (modeString.length() == 9) {
			char[] modeStr = modeString.toCharArray();
			if (modeStr[0] != '-') mode += 400;
			if (modeStr[1] != '-') mode += 200;
			// Any character other than a dash counts as set, except that S and T mark a special
			// bit without execute: rwsr-x--- gives 400+200+100+40+10+4000 = 4750.
			if (modeStr[2] != '-' && modeStr[2] != 'S') mode += 100;
			if (modeStr[3] != '-') mode += 40;
			if (modeStr[4] != '-') mode += 20;
			if (modeStr[5] != '-' && modeStr[5] != 'S') mode += 10;
			if (modeStr[6] != '-') mode += 4;
			if (modeStr[7] != '-') mode += 2;
			if (modeStr[8] != '-' && modeStr[8] != 'T') ++mode;
			if (modeStr[2] == 's' || modeStr[2] == 'S') mode += 4000;
			if (modeStr[5] == 's' || modeStr[5] == 'S') mode += 2000;
			if (modeStr[8] == 't' || modeStr[8] == 'T') mode += 1000;
		} else {
			if (modeString.matches("[0-7]{3,4}")) {
				// Parsed in base 10, which keeps the digits unchanged: 0644 becomes 644, the digit
				// form chmodFile expects.
				mode = Integer.parseInt(modeString);
			} else {
				AppLog.errorTagged("ROOT", "Wrong flags: " + modeString);
				return false;
			}
		}
		return chmodFile(mode, symPath, false);
	}

	@Override
	public final boolean chownUser(int uid, String targetPath, boolean isRecursive) {
		if (StringUtils2.isNullOrEmpty(targetPath)) return false;
		if (uid == -1) return false;
		try {
			boolean done;

			done = runChecked("chown " + (isRecursive ? "-R " : "") + uid + " \"" + escapeShell(targetPath) + "\"", targetPath);
			return done;
		} catch (Throwable t) {
			AppLog.errorTagged("ROOT", StringUtils2.describeError(t));
		}
		return false;
	}

	@Override
	public final FileInfo resolveFile(FileInfo item, String fullDestPath) {
		if (!item.directory) {
			String sourcePath = item.getFullPath();
			String copyCmd = " -f" + (AppImpl.helper.canPreserveAttrs(fullDestPath,
					false) && AppImpl.helper.canPreserveAttrs(sourcePath, false) ? "p" : "");
			sourcePath = escapeShell(sourcePath);
			String command = "cp" + copyCmd + " \"" + sourcePath + "\" \"" + escapeShell(fullDestPath) + "\"";
			return execEntry(command, 60000, fullDestPath);
		}
		String sourcePath = item.getFullPath();
		String copyCmd = " -fdR";
		if (AppImpl.helper.canPreserveAttrs(fullDestPath,
				false) && AppImpl.helper.canPreserveAttrs(sourcePath, false)) copyCmd = copyCmd + "p";
		sourcePath = escapeShell(sourcePath);
		String command = ("cp" + copyCmd + " \"" + sourcePath + "\" \"" + escapeShell(fullDestPath) + "\"").replace("dRp", "a");
		return execEntry(command, 0, fullDestPath);
	}

	@Override
	public final FileInfo copyTree(String destPath, String srcPath) {
		File linkFile = new File(destPath);
		if (linkFile.exists()) return null;
		String cmd = "ln -s \"" + escapeShell(srcPath) + "\" \"" + escapeShell(destPath) + "\"";
		return execEntry(cmd, 6000, destPath);
	}

	@Override
	public final boolean deleteRecursive(String targetPath, boolean recursive, boolean isLeaf) {
		return runChecked("rm" + (recursive ? " -r" : "") + " \"" + escapeShell(targetPath) + "\"", targetPath);
	}

	@Override
	public final long diskUsage(String targetPath) {
		try {
			StringBuilder sb = new StringBuilder();
			if (runOnPath(10000, "du -r ".concat("\"" + escapeShell(targetPath) + "\""), null, sb, null)) {
				String output = sb + "";
				int endIndex = output.indexOf("/");
				return AppContext.parseLongOrDefault(0L, endIndex > 0 ? output.substring(0, endIndex).trim() : output) * 1024L;
			}
		} catch (Throwable t) {
		}
		return 0;
	}

	@Override
	public final boolean execute(String fullCmd) {
		return runCommand(6000, fullCmd, (String) settings.primary, null, null);
	}

	@Override
	public final void collectInfo(String command, StringBuilder outStr, StringBuilder errStr) {
		try {
			execProcess(command, outStr, errStr, Charsets.shellCharset);
		} catch (Throwable t) {
			String error = StringUtils2.describeError(t);
			if (errStr.length() > 0) errStr.append(" > ");
			errStr.append(error);
		}
	}

	@Override
	public final boolean isDirectory(String targetPath) {
		try {
			StringBuilder sb = new StringBuilder();
			String cmd = "stat -c \"%u\" \"" + escapeShell(targetPath) + "\"";
			String output = runOnPath(6000, cmd, targetPath, sb, null) ? sb.toString().trim() : null;
			return output != null;
		} catch (Throwable t) {
		}
		return false;
	}

	@Override
	public final boolean isWritable(String targetPath) {
		return runOnPath(0, "rm -rf \"" + escapeShell(targetPath) + "\"", targetPath, null, null);
	}

	@Override
	public final FileInfo getFile(String targetPath) {
		if (StringUtils2.isNullOrEmpty(targetPath)) return null;
		try {
			StringBuilder outStr = new StringBuilder();
			StringBuilder errStr = new StringBuilder();
			String lsCmd = "ls -lAndp \"" + escapeShell(targetPath) + "\"";
			File f = new File(targetPath);
			boolean canExec = f.canRead() && f.canExecute();
			runOnPath(6000, lsCmd, canExec ? null : targetPath, outStr, errStr);
			return parseEntry(outStr.toString(), StringUtils2.parentOf(targetPath));
		} catch (Throwable t) {
			return null;
		}
	}

	@Override
	public final int parseUid(String owner) {
		if (StringUtils2.isNullOrEmpty(owner)) return -1;
		boolean isAppUser = owner.startsWith("u0_a");
		if (isAppUser) owner = owner.replace("u0_a", "");
		if (TextUtils.isDigitsOnly(owner)) return AppContext.parseIntOrDefault(-1, owner) + (isAppUser ? 10000 : 0);
		for (Object obj : getUidMap().values()) {
			MenuItem2 p = (MenuItem2) obj;
			String name = BuilderUtil.buildMenuLabel(p, new StringBuilder(), "");
			if (name.equals(owner) || name.substring(0, Math.min(name.length(), 8)).equals(owner)) return p.id;
		}
		AppLog.errorTagged("ROOT", "Id not exist: " + owner);
		return -1;
	}

	@Override
	public final boolean applyOperation(FileInfo sourceItem, Callback handler) {
		ensureWritable("/system");
		StringBuilder outStr = new StringBuilder();
		boolean success;
		if (FeatureFlags.isStreamInstallSupported()) {
			String command = "cat \"" + escapeShell(sourceItem.path) + "\" | pm install -r -d -S " + sourceItem.size;
			// outStr is passed as the stderr builder, so pm's messages land there for the checks
			// below.
			success = runCommand(50000, command, "", null, outStr);
		} else {
			String command = "pm install -r -d \"" + escapeShell(sourceItem.path) + "\"";
			success = runCommand(50000, command, "", null, outStr);
			if (outStr.toString().contains("Unknown option: -d")) {
				outStr = new StringBuilder();
				command = "pm install -r \"" + escapeShell(sourceItem.path) + "\"";
				success = runCommand(50000, command, "", null, outStr);
			}
		}
		String resLower = outStr.toString().toLowerCase(Locale.ROOT);
		// Output that begins with pkg: and contains neither error nor failure also counts as
		// success, even when runCommand returned false.
		success = success || (resLower.startsWith("pkg:") && !resLower.contains("error") && !resLower.contains("failure"));
		if (handler != null) {
			handler.onResult(success ? 1 : 2, resLower, sourceItem);
		}
		return success;
	}
}
