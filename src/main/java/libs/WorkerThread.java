/*
 * Thread whose mode picks its job. Mode 0 accepts sockets, tunes each, and passes it to
 * startRequest until the socket closes or expiry meets an active callback, then releases that
 * callback. Other modes scan once for sibling subtitle files and take the one stored under
 * lastSubtitle. They detect its charset, parse it by extension and post subtitleTask.
 */
package libs;

import android.os.Handler;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.PlayerActivity;

import java.io.InputStream;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Mode 0 runs the accept loop of an HttpServerBase. Any other mode loads subtitles for a
 * PlayerActivity.
 */
public final class WorkerThread extends InterruptibleThread
{
	public final byte mode;
	public final java.lang.Object target;

	public WorkerThread(java.lang.Object target, byte mode)
	{
		this.mode = mode;
		this.target = target;
	}

	@Override
	public final void run()
	{
		switch (mode)
		{
			case 0:
			{
				((HttpServerBase) target).responder.touch();
				while (true)
				{
					try
					{
						Socket socket;
						socket = ((HttpServerBase) target).serverSocket.accept();

						int timeout = ((HttpServerBase) target).buffer.timeout;

						// Timeouts of 5000 ms or less leave the socket's default untouched; e.g.
						// 8000 is applied, 3000 is not.
						if (timeout > 5000)
						{
							socket.setSoTimeout(timeout);
						}

						// Disables Nagle's algorithm so small responses go out without waiting to
						// coalesce.
						socket.setTcpNoDelay(true);

						ViewUtils.configureSocket(socket);

						((HttpServerBase) target).responder.touch();

						// at this point the socket is good
						((HttpServerBase) target).startRequest(new ClientConnection(((HttpServerBase) target), socket));
					}
					catch (Throwable t)
					{
						// a failed connection does not stop the server
					}

					// Once buffer reports expiry, an active callback ends the loop; otherwise the
					// responder is touched again and accepting continues.
					if (((HttpServerBase) target).buffer.isExpired())
					{
						Releasable2 t = ((HttpServerBase) target).callback;
						if (t != null && t.isActive())
						{
							break;
						}
						else
						{
							((HttpServerBase) target).responder.touch();
						}
					}

					// Closing serverSocket makes accept throw, which the catch swallows, so this
					// check is what then ends the loop.
					if (((HttpServerBase) target).serverSocket.isClosed())
					{
						break;
					}
				}

				Releasable2 t = ((HttpServerBase) target).callback;
				if (t != null)
				{
					t.release();
				}
				break;
			}
			default:
			{
				PlayerActivity playerActivity = (PlayerActivity) target;
				PlayerRunnable task = playerActivity.subtitleTask;
				Handler handler = playerActivity.handler;
				Thread thread = Thread.currentThread();
				PlaybackController piHelper = AppImpl.piHelper;

				// Nothing happens without a player helper or a current item.
				if (piHelper != null)
				{
					AppInfo appInfo = piHelper.currentItem;
					if (appInfo != null)
					{
						final ArchiveOptions fsHandler = ConnectionManager.get(appInfo.file.path);

						// The old subtitle is cleared first so a failed load leaves none attached.
						appInfo.subtitle = null;
						try
						{
							// A null map means not yet scanned; the outer catch resets it to null
							// so a later run rescans.
							if (appInfo.subtitles == null)
							{
								appInfo.subtitles = new LinkedHashMap<>();
								playerActivity.lastSubtitle = null;
								java.lang.String path = appInfo.file.getParentPath();
								// The base name matches literally and case-sensitively, and (?i)
								// ignores case only from the extension on: base movie matches
								// movie.en.srt and movie.SRT, not movie2.srt.
								Pattern pattern = Pattern.compile(Pattern.quote(appInfo.file.getBaseName()) + "(\\.[a-zA-Z]{2,3})?\\.(?i)(srt|ass|ssa|scc|stl|ttml|lrc|vtt|smi)$");
								fsHandler.listFiles(path, new ResultVisitor(this, thread, pattern, appInfo, (byte) 2));
							}

							AppLog.infoTagged("PlayerAct", "Subtitles count: " + appInfo.subtitles.size() + " for " + appInfo.file.path);
							// An empty map sets the track from queueIndex; otherwise track 0 is
							// set and the file under lastSubtitle is loaded.
							if (appInfo.subtitles.isEmpty())
							{
								piHelper.setSubtitleTrack(piHelper.queueIndex);
							}
							else
							{
								piHelper.setSubtitleTrack(0);
								PlayerState lastSubtitle = playerActivity.lastSubtitle;
								java.util.Map map = (java.util.Map) appInfo.subtitles.get(lastSubtitle);
								if (map != null && map.size() > 0)
								{
									// Only the first value the map yields is read.
									final FileInfo fi = (FileInfo) map.values().iterator().next();
									InputStream in = null;

									try
									{
										in = fi.openInputStream(0L);
										if (in == null || CancelChecks.isCancelled(thread))
											return;
										// Reassigning in makes the finally close the wrapper
										// rather than the raw stream.
										SubtitleSource subtitleSource = new SubtitleSource(in, fi.getDeviceType());
										in = subtitleSource;

										Charset c = piHelper.defaultCharset;
										if (c == null)
										{
											int length = fi.getDeviceType();
											// mark and reset let detection read up to length bytes
											// and still give the parser the stream from its start.
											subtitleSource.mark(length);
											c = CharsetHolder.detect(FeatureFlags.readBytes(subtitleSource, length, length, false), CharsetHolder.defaultCharset);
											subtitleSource.reset();
										}
										if (c == null)
										{
											c = CharsetHolder.defaultCharset;
										}
										if (!thread.isInterrupted())
										{
											SubtitleData subtitle;
											// Extension matching ignores case with Locale.ROOT;
											// the stl, ttml and vtt parsers take no charset.
											switch (fi.extension.toLowerCase(Locale.ROOT))
											{
												case "ass":
												case "ssa":
													subtitle = ColorUtils.parseAss(subtitleSource, c);
													break;
												case "stl":
													subtitle = ChunkHeader2.parseStl(subtitleSource);
													break;
												case "ttml":
													subtitle = CancelChecks.parseTtml(subtitleSource);
													break;
												case "scc":
													subtitle = ByteCodec.parseScc(subtitleSource, c);
													break;
												case "vtt":
													subtitle = ByteUtils2.parseVtt(subtitleSource);
													break;
												case "srt":
													subtitle = BufferHelper.parseSrt(subtitleSource, c);
													break;
												case "lrc":
													subtitle = (new BlockSink((byte) 20)).parseLrc(subtitleSource, c);
													break;
												case "smi":
													subtitle = SmiParser.parse(subtitleSource, c);
													break;
												default:
													AppLog.wtfTagged("PlayerAct", "Subtitle not supported! " + fi.getFileName());
													return;
											}
											// The static field is read again because it may have
											// been cleared during parsing; if so, the result is
											// dropped.
											piHelper = AppImpl.piHelper;
											if (piHelper == null || subtitle == null)
											{
												return;
											}
											subtitle.context = lastSubtitle.id;
											appInfo.subtitle = subtitle;
											if (!thread.isInterrupted())
											{
												// Removing pending runs first leaves a single queued
												// subtitleTask.
												handler.removeCallbacks(task);
												handler.post(task);
											}
										}
									}
									catch (Throwable t)
									{
										AppLog.errorWithThrowable("PlayerAct", "SUBTITLE", t);
									}
									finally
									{
										ByteUtils2.closeStream(in);
									}
								}
								else
								{
									AppLog.infoTagged("PlayerAct", "No subtitle for " + lastSubtitle);
								}
							}
						}
						catch (Exception e)
						{
							// The cached map is dropped only while a player helper still exists.
							if (AppImpl.piHelper != null)
							{
								appInfo.subtitles = null;
							}
						}
					}
				}
				break;
			}
		}
	}
}
