/*
 * Receives an uploaded file over the session's data connection and writes it to a resolved path.
 * The mode byte chooses append, overwrite or a freshly generated unique name. storeFile checks the
 * target, opens the output according to any restart offset, and streams data until end of stream,
 * answering with numeric status replies. The output and the session's streams are closed on every
 * exit.
 */
package libs;

import java.io.IOException;
import java.io.OutputStream;

public final class StoreFileCommand extends FtpCommand {

	public final byte mode;

	public StoreFileCommand(final byte b) {
		this.mode = b;
	}

	@Override
	public final void handleModifyTime(final FtpRequest request) {
		java.lang.String path;

		// Mode 0 appends and mode 1 overwrites. Any other value stores under a unique name derived
		// from the argument, or from "ftp.tmp" when the argument is empty.
		switch (mode) {
		case 0:
			path = getArgument();
			storeFile(path, true, "socket ready", request);

			break;

		case 1:
			path = getArgument();
			storeFile(path, false, "socket ready", request);

			break;

		default:
			path = getArgument();
			if (StringUtils2.isEmpty(path)) {
				path = "ftp.tmp";
			}

			path = resolvePath(path);

			java.lang.String unique = null;

			try {
				unique = DocumentCache.uniqueName(path);
			} catch (final Exception e) {
				sendStatus(550, "Error generating unique name");

				return;
			}

			final java.lang.String name = StringUtils2.getFileName(unique, false, false);
			storeFile(name, false, StringConcat.concatTwo("FILE: ", name),
					request);
		}
	}

	public final void storeFile(final java.lang.String arg, final boolean append,
			final java.lang.String okMessage, final FtpRequest request) {
		OutputStream out = null;

		try {
			// When secureData is set, the upload is refused with 530 before any file is touched.
			if (this.session.secureData) {
				sendStatus(530, "Anonymous user cannot write to any directory.");

				return;
			} else {
				FileInfo smbFile = null;

				java.lang.String file = resolvePath(arg);

				if (isNotUnderRoot(file)) {
					final java.lang.String r = "550 not possible!";
					sendMessage(r);

					return;
				}

				try {
					smbFile = DocumentCache.find(file);

					if (smbFile != null && smbFile.isDirectory()) {
						sendStatus(451, "can't overwrite a directory");

						return;
					}

					// A missing target is created first, either locally or through DocumentCache,
					// depending on the form of the path.
					if (smbFile == null) {
						if (StringUtils2.isLocalPath(file)) {
							smbFile = FileInfo.create(file, "",
									ConnectionManager.emptyHandler, false);
						} else {
							smbFile = DocumentCache.createFile(file);
						}
					}

					long restart = this.session.restartPos;
					// A restart offset cannot be combined with append, and a value of 0 still
					// counts as set here.
					if (restart >= 0) {
						if (append) {
							sendStatus(
									555,
									"append can not be used after a REST command");

							return;
						}
					}
					// For a 100-byte file, restart 100 opens in append mode and restart 50 seeks
					// to offset 50 through a random-access stream. A value of 0 or less opens with
					// the append flag as given.
					if (restart <= 0) {
						out = smbFile.openOutputStream(append);
					} else if (restart == smbFile.size) {
						out = smbFile.openOutputStream(true);
					} else {
						RandomAccessStream raf = new RandomAccessStream(
								smbFile, "rw");

						if (this.session.restartPos > 0) {
							raf.seek(this.session.restartPos);
						}

						CallbackFileOutputStream writer = new CallbackFileOutputStream(
								StringUtils2.joinPath(ShareUtils.getTempDir(),
										"ftp_temp"), raf, request);

						out = writer;
					}

					if (out == null) {
						throw new IOException("output null!");
					}
				} catch (final Throwable e) {
					ByteArrays.logDebug(StringUtils2.getStackTraceString(e));
					final java.lang.String msg = "failed";
					sendStatus(451, msg);

					return;
				}

				long offset = 0L;
				sendStatus(150, okMessage);
				java.lang.String msg;

				// A true result from openDataConnection is treated as failure.
				if (this.session.openDataConnection()) {
					msg = "could not open socket";
					sendMessage(buildDataConnectionError(msg));

					return;
				}

				if (this.session.asciiMode) {
					ByteArrays.logDebug("binary mode");
				} else {
					ByteArrays.logDebug("ascii mode");
				}

				final byte[] data = new byte[65536];

				while (true) {
					// -2 marks that no socket is connected, as distinct from -1 for end of stream
					// and 0 for a read failure.
					int transferred = -2;

					if (session.dataSocket == null
							|| !session.dataSocket.isConnected()) {
						transferred = -2;
					} else {
						try {
							// Zero-length reads are retried, and the interrupt check runs before
							// each read.
							do {
								session.fileSystem.checkInterrupted();
								transferred = session.dataInput.read(data);
							} while (transferred == 0);
						} catch (final IOException e) {
							final java.lang.String msg2 = "Reading socket failed > "
									+ StringUtils2.getErrorMessage(e);
							ByteArrays.logWarning(msg2);
							transferred = 0;
						}
					}

					if (transferred == -1) {
						break;
					}

					if (transferred == 0) {
						msg = "could not receive data";
						sendStatus(426, msg);

						return;
					} else if (transferred == -2) {
						msg = "could not connect socket";
						sendStatus(425, msg);

						return;
					} else {
						offset += transferred;

						try {
							// When asciiMode is set, bytes are written unchanged. Otherwise every
							// byte 13 is skipped by writing only the runs between them.
							if (this.session.asciiMode) {
								out.write(data, 0, transferred);
							} else {
								int i = 0;
								int i_last = 0;

								// Drop carriage returns from the incoming data.
								for (i = 0; i < transferred; ++i) {
									if (data[i] == 13) {
										out.write(data, i_last, i - i_last);
										i_last = i + 1;
									}
								}

								// Writes the run after the last carriage return. For input a, CR,
								// LF, b the writes are "a" and then LF, b.
								if (i_last < transferred) {
									out.write(data, i_last, i - i_last);
								}
							}

							out.flush();
						} catch (final Throwable e) {
							final java.lang.String msg2 = StringUtils2.getErrorMessage(e);
							ByteArrays.logWarning(msg2);
							msg = "IO issue!";
							sendStatus(451, msg);

							return;
						}
					}
				}
				ByteUtils2.closeStream(out);
				out = null;
				msg = "Done";
				sendStatus(226, msg);
				// offset counts the bytes received, including any carriage returns that were
				// dropped.
				smbFile.size = offset;

				Log2.notifyChanged(smbFile);
			}
		} finally {
			// Runs on every return path. After a normal finish, out is already null at this point.
			ByteUtils2.closeStream(out);
			closeStreams();
		}
	}
}
