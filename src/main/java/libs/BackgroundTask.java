/*
 * Runs one of several unrelated jobs, picked by the byte type that the constructor stores, from a
 * single Runnable holding four untyped slots and one int slot. Each constructor fills the slots in
 * the layout its job needs, and run() casts them back in that same layout and switches on type.
 * The jobs are: add an editor tab, load a grid thumbnail, stream a zip archive into a pipe, set
 * the wallpaper, post a file-operation step to a handler, show a file-exists dialog, update a
 * progress dialog, check a typed key, and hash a buffer in chunks. Any type value without its own
 * case falls to the hashing branch.
 */
package libs;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;

import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.activities.CodeEditorActivity;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.concurrent.Phaser;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class BackgroundTask implements Runnable
{
	/**
	 * The meaning of each Object slot depends on type; the constructor that builds a task and the
	 * matching case in run() must agree on which object sits in which slot.
	 */
	public final java.lang.Object first;
	public final java.lang.Object fourth;
	public final java.lang.Object second;
	public final java.lang.Object third;
	
	/**
	 * Per type: tab id (0), adapter position (1), second argument to BufferedOutput (2), extra
	 * argument to the wallpaper call (3), task id (4 and 6), dialog position (5), unused zero (7),
	 * first digest slot to fill (default).
	 */
	public final int index;
	public final byte type;
	
	/**
	 * The holder is filled with the created editor only at the very end of the type 0 branch.
	 */
	public BackgroundTask( CodeEditorActivity activity, android.content.Intent intent, FileInfo info, int tabIndex, AtomicReference holder )
	{
		type = 0;
		first = activity;
		second = intent;
		third = info;
		index = tabIndex;
		fourth = holder;
	}
	
	/**
	 * Generic constructor with the int as the second argument; its second and third slots must be
	 * Serializable.
	 */
	public BackgroundTask( java.lang.Object value, int limit, Serializable serializable2, Serializable serializable3, java.lang.Object value2, byte type )
	{
		this.type = type;
		first = value;
		index = limit;
		second = serializable2;
		third = serializable3;
		fourth = value2;
	}
	
	/**
	 * Generic constructor with the int as the third argument and no type restriction on the slots.
	 */
	public BackgroundTask( java.lang.Object value, java.lang.Object value2, int limit, java.lang.Object value4, java.lang.Object value5, byte type )
	{
		this.type = type;
		first = value;
		second = value2;
		index = limit;
		third = value4;
		fourth = value5;
	}
	
	/**
	 * The holder goes in the fourth slot and the file info in the third, as case 1 reads them.
	 */
	public BackgroundTask(GridBase grid, GridItemView item, ViewHolder holder, int pos, FileInfo info) {
		type = 1;
		first = grid;
		second = item;
		fourth = holder;
		index = pos;
		third = info;
	}
	
	/**
	 * The existing file goes in the second slot and the new one in the third, the reverse of the
	 * parameter order.
	 */
	public BackgroundTask( TagHelper tagHelper, int index, FileInfo path, FileInfo existingPath, ResultCallback2 usernameCallback )
	{
		type = 5;
		first = tagHelper;
		this.index = index;
		third = path;
		second = existingPath;
		fourth = usernameCallback;
	}

	/**
	 * Type 6: shows a task's title and detail line in the progress dialog, while the dialog still
	 * follows that task. The helper that posts it is not kept.
	 */
	public BackgroundTask( TagHelper tagHelper, ArchiveSource task, BuilderUtil holder, java.lang.String title, java.lang.String details, byte type )
	{
		this.type = type;
		first = holder;
		second = title;
		third = details;
		fourth = task;
		// Case 6 compares this id with the dialog's current task id, so the id is captured when
		// the task is built.
		index = task.id;
	}

	/**
	 * Type 7: checks the key typed in the dialog for a file. The key is read here, on the UI
	 * thread; the run hands the file and the key to the command, and the dialog closes when the
	 * command takes them, or stays open with a "wrong key" notice when it does not.
	 */
	public BackgroundTask( FileInfo node, android.widget.EditText keyField, Activity activity, Command command, MessageDialog dialog, byte type )
	{
		this.type = type;
		first = command;
		second = keyField.getText().toString();
		third = node;
		// The activity and dialog share one array because only four Object slots exist.
		fourth = new java.lang.Object[]{ activity, dialog };
		index = 0;
	}

	@Override
	public final void run()
	{
		switch (type) {
			case 0:
			{
				CodeEditorActivity p0 = (CodeEditorActivity) first;
				android.content.Intent p1 = (android.content.Intent) second;
				FileInfo p2 = (FileInfo) third;
				int p3 = index;
				AtomicReference p4 = (AtomicReference) fourth;

				// Word wrap needs both a file under 2 MiB (2,097,152 bytes) and the "wrap" setting
				// parsing as true; a 3 MB file always opens unwrapped.
				boolean wrap = p2.size < (1024L * 1024 * 2) && Boolean.parseBoolean(CodeEditorActivity.getSetting("wrap", "false") );
				boolean autoIndent = Boolean.parseBoolean(CodeEditorActivity.getSetting("auto_indent", "true") );
				final boolean lineNumbers = Boolean.parseBoolean(CodeEditorActivity.getSetting("line_numbers", "true") );
				boolean showWhitespace = Boolean.parseBoolean(CodeEditorActivity.getSetting("show_whitespace", "false") );
				final java.lang.String highlight = CodeEditorActivity.getSetting("highlight", "");
				final int fontSize = AppContext.toInt(-1, CodeEditorActivity.getSetting("fontsize", "" + ScreenUtil.additionalExtraSmallTextSize) );
				final boolean tabspace = Boolean.parseBoolean(CodeEditorActivity.getSetting("tab_space", "false") );

				int startOfs = 0;
				// Opening at the end takes priority over a saved offset; Integer.MAX_VALUE is the
				// "move to end" marker.
				if( p0.startAtEnd )
				{
					startOfs = Integer.MAX_VALUE; // move to eof
				}
				else if( p0.saveOffsets && p0.offsets.containsKey( p2.path ) )
				{
					java.lang.Object ofs = p0.offsets.get( p2.path );
					// A stored null gives offset 0, and so does a path with no saved entry.
					startOfs = ofs != null ? (Integer) ofs : 0;
				}

				final android.graphics.Typeface deftTypeface = SkinManager.jetBrainsTypeface;
				final Typeface f = SkinManager.editorFont;
				Typeface typeface = f != null ? f : deftTypeface;
				final EditorSettings settings = new EditorSettings();
				settings.readOnly = false;
				settings.autoComplete = false;
				settings.showLineNumbers = true;
				settings.showWhitespace = false;
				settings.wordWrap = false;
				settings.smoothScroll = true;
				settings.autoIndent = true;
				settings.highlightCurrentLine = true;
				settings.syntax = "";
				settings.fontSize = ScreenUtil.additionalExtraSmallTextSize;
				settings.tabSize = 2;
				settings.textColor = Color.BLACK;
				settings.secondaryColor = Color.GRAY;
				settings.symbolColor = SkinManager.getColorValue("SYNTAX_SYMBOL", "#000000");

				settings.gutterColor = ColorUtils.getColor(1001, "#e6e6e6");
				settings.markerColor = Color.RED;
				settings.showScrollbars = true;
				settings.useSpacesForTabs = false;
				settings.backgroundColor = Color.WHITE;
				settings.scrollThumbColor = Color.BLUE;
				settings.selectionColor = Color.CYAN;
				settings.currentLineColor = ColorUtils.getColor(1001, "#70c0c0c0");

				settings.textColor = SkinManager.getColorValue("SYNTAX_STRING", "#000000");
				settings.secondaryColor = SkinManager.getColorValue("TEXT_GRID_SECONDARY", "#000000");
				// The gutter and the current-line highlight share the secondary color at alpha 50.
				settings.gutterColor = settings.currentLineColor = ColorUtils.withAlpha( settings.secondaryColor, 50 );
				settings.backgroundColor = Color.TRANSPARENT;
				settings.scrollThumbColor = SkinManager.getColorValue("TINT_SCROLL_THUMBS", "#000000");
				settings.selectionColor = SkinManager.getColorValue("TEXT_EDIT_SELECTION_BACKGROUND", "#000000");
				settings.markerColor = Color.RED;

				settings.highlightCurrentLine = true;
				settings.tabSize = 2;
				settings.fontSize = fontSize;
				settings.wordWrap = wrap;
				settings.autoIndent = autoIndent;
				settings.showLineNumbers = lineNumbers;
				settings.showWhitespace = showWhitespace;
				settings.autoComplete = false;
				settings.readOnly = false;
				settings.syntax = highlight;
				settings.initialOffset = startOfs;
				// Only files whose extension is "txt", in any letter case, are marked as plain
				// text.
				settings.plainText = p2.extension.equalsIgnoreCase("txt");
				settings.typeface = typeface;
				settings.useSpacesForTabs = tabspace;

				EditorView editor = new EditorView( p0, settings, p0.actionListener );
				editor.setId(p3);
				// The editor is editable only when the "editor_mode" setting converts to 0.
				boolean editable = AppContext.toInt(-1, CodeEditorActivity.getSetting("editor_mode", "0") ) == 0;
				editor.setEditable( editable );
				p0.detailsView.setText("▲Ln 0:0|0 Sel 0:0 Ch 0|0");
				CursorInfoListener listener = p0.dragListener;
				editor.setInfoUpdateListener( new InfoUpdateAdapter(listener, (byte)4) );
				editor.setOnFocusChangeListener( new FocusListener( p0, (byte)0 ) );
				// The target is set to the view count before the add, so it equals the new
				// editor's index: with two tabs open, the target becomes 2 and the editor lands at
				// index 2.
				p0.pager.targetPosition = p0.getTabAdapter().views.size();
				CodeTabAdapter adapter = p0.getTabAdapter();
				adapter.views.add(editor); // Adds a new view to it
				adapter.refresh();
				// Configuration runs after the editor has joined the adapter and after the
				// refresh.
				CodeEditorActivity.configureEditor( editor, p2, p1 ); // configure the editor view
				editor.scheduleRedraw();
				// The editor is published to the holder last, after configuration and the redraw
				// request.
				p4.set( editor);
				break;
			}
	
			case 1:
			{
				GridBase grid = (GridBase) first;
				GridItemView v = (GridItemView) second;
				ViewHolder pos = (ViewHolder) fourth;
				int p3 = index;
				FileInfo info = (FileInfo) third;
				// Skip views that were rebound or already have a thumbnail
				if( !v.detached && pos.getBindingAdapterPosition() == p3 && v.thumbDrawable == null )
				{
					// This branch runs only when the view is attached, still bound to the same
					// position, and has no thumbnail yet.
					grid.prepareBind();
					GridBase.bindThumbnailTag( info, v );
					grid.loadThumbnail( info, v );
					// postInvalidate can be called off the UI thread, which this branch may be
					// running on.
					v.postInvalidate();
				}
				break;
			}
				
			case 2:
			{
				PipeInputStream is = (PipeInputStream) first;
				int p3 = index;
				AtomicInteger compressionLevel = (AtomicInteger) second;
				final ArrayList<FileInfo> files = (ArrayList<FileInfo>) third;
				Thread worker = (Thread) fourth;
				try  
				{
					// The compression level is read once, when the write starts; later changes to
					// the AtomicInteger do not affect this archive.
					BufferedOutput os = new BufferedOutput(is.pipe, p3);
					final ScanOptions options = new ScanOptions();
					options.level = compressionLevel.get();
					final TaskProgressListener listener = new TaskProgressListener(is, worker);
					ZipArchive compressor = new ZipArchive();
					ZipProvider.writeArchive(compressor, os, options, files, null, listener );
					os.flush();
				}
				catch( final Throwable t ) 
				{
					// On any failure the stream is marked failed, the error is logged, and both
					// the pipe's worker and the given worker are interrupted unless they already
					// are.
					is.failed.set( true );
					AppLog.errorFormat( "HTTPServer", "WRITE_ERROR", StringUtils2.stackTrace( t ) );
					if( !is.worker.isInterrupted() )
					{
						is.worker.interrupt();
					}
					
					if( !worker.isInterrupted() )
					{
						worker.interrupt();
					}
				} 
				finally
				{
					// The pipe is closed whether the write succeeded or failed.
					ByteUtils2.closeStream( is.pipe );
					AppLog.debugFormat( "HTTPServer", "STREAM", "WRITE DONE." );
				}
				break;
			}
				
			case 3:
			{
				final ActivityCallback callback = (ActivityCallback) first;
				final BitmapHolder tmp = (BitmapHolder) second;
				int p3 = index;
				final Activity activity = (Activity) third;
				final Action3 onSuccess = (Action3) fourth;
				
				try
				{
					final WallpaperManager wm = WallpaperManager.getInstance( AppContext.context );
					
					// On Nougat and later, a refused wallpaper change throws an error, which the
					// catch block reports through the callback.
					if( FeatureFlags.isNougatOrLater() && !wm.isSetWallpaperAllowed() )
					{
						throw new Exception( ResHelper.getString( StringResourceIds.not_possible ) ); 
					}

					final boolean newApi = FeatureFlags.isNougatOrLater();
					final Bitmap bm = tmp.bitmap;
					
					if( newApi )
					{
						AndroidCompat.setWallpaper( wm, bm, p3 );
					}
					else
					{
						wm.setBitmap( bm );
					}
					
					// The success action and the failure report (types 7 and 8) are both posted to
					// the activity's UI thread.
					activity.runOnUiThread( new UiActionTask( activity, onSuccess, (byte)7 ) );
				}
				catch( final Throwable e )
				{
					activity.runOnUiThread( new UiActionTask( callback, e , (byte)8) );
				}
				finally
				{
					// The bitmap is recycled on every path, after the set attempt.
					tmp.recycle();
				}
				break;
			}
				
			case 4:
			{
				FileOperation p00 = (FileOperation) first;
				int p3 = index;
				java.lang.String p11 = (java.lang.String) second;
				java.lang.String p22 = (java.lang.String) third;
				Handler p33 = (Handler) fourth;
				
				// If the task with this id is no longer queued, nothing is posted.
				final ArchiveSource s = ((OperationQueue) p00.host).findTask( p3 );
				if( s != null )
				{
					final FileInfo src = ArchiveWalker.toFileInfo( p11 );
					final FileInfo dest = ArchiveWalker.toFileInfo( p22 );
					p33.post( new TaskRunnable6( p00, src, dest, s, (byte)18 ) );
				}
				break;
			}
				
			case 5:
			{
				TagHelper tagHelper = (TagHelper) first;
				int position = index;
				FileInfo p2 = (FileInfo) third;
				final FileInfo existingPath = (FileInfo) second;
				ResultCallback2 usernameCallback = (ResultCallback2) fourth;
				
				try
				{
					// The new dialog is stored on the helper before show(), because the callback
					// and the dismiss listener work through that helper. A failure is only logged.
					final FileExistsDialog authenticator = (FileExistsDialog) (tagHelper.authenticator = new FileExistsDialog( (BrowseActivity) tagHelper.activity ) );
					authenticator.position = position;
					authenticator.setFiles( p2, existingPath, HubUtils.resolveDisplayPath( p2.getFullPath(), false ), 
							HubUtils.resolveDisplayPath( existingPath.getFullPath(), false ) );
					((FileExistsDialog) tagHelper.authenticator).callback = new MultiTask(tagHelper, usernameCallback, (byte)22);
					((FileExistsDialog) tagHelper.authenticator).setOnDismissListener( new DismissListener( tagHelper, (byte)6 ) );
					((FileExistsDialog) tagHelper.authenticator).show();
				}
				catch( Throwable t )
				{
					AppLog.errorFormat( "OL", "FE", StringUtils2.stackTrace( t ) );
				}
				break;
			}
				
			case 6:
			{
				BuilderUtil holder = (BuilderUtil) first;
				// The dialog may have moved on to another task, or been closed, since the post.
				if ( holder.taskId == index && !holder.dismissed )
				{
					// The header is set before the detail text.
					holder.setHeader( (java.lang.String) second );
					holder.update( (java.lang.String) third );
				}
				break;
			}

			case 7:
			{
				final Command command = (Command) first;
				final java.lang.String key = (java.lang.String) second;
				final FileInfo node = (FileInfo) third;
				final Activity activity = (Activity) ((java.lang.Object[]) fourth)[0];
				final MessageDialog dialog = (MessageDialog) ((java.lang.Object[]) fourth)[1];
				boolean accepted;
				try
				{
					// Any exception from the command counts as a rejected key.
					accepted = command.invoke( node, key );
				}
				catch( Throwable e )
				{
					AppLog.errorTagged( "KEY", StringUtils2.stackTrace( e ) );
					accepted = false;
				}
				// The final copy lets the lambda capture the result.
				final boolean ok = accepted;
				activity.runOnUiThread( () -> {
					if( ok )
					{
						dialog.dismiss();
					}
					else
					{
						Toaster.show( activity, StringResourceIds.wrong_key, 0, false );
					}
				} );
				break;
			}

			default:
			{
				HashState state = (HashState) first;
				ByteBuffer buffer = (ByteBuffer) second;
				int digestIndex = index;
				byte[][] digests = (byte[][]) third;
				Phaser phaser = (Phaser) fourth;
				MessageDigest digest;
				try {
					// Each task hashes with its own clone of the shared digest, so parallel tasks
					// do not share digest state; if cloning is unsupported, a fresh SHA-256
					// instance is used.
					digest = (MessageDigest)state.messageDigest.clone();
				} catch (CloneNotSupportedException ignore) {
					try {
						digest = MessageDigest.getInstance("SHA-256");
					} catch (NoSuchAlgorithmException e) {
						throw new IllegalStateException(
								"Failed to obtain an instance of a previously available message digest", e);
					}
				}
				// Hash the buffer in 4096-byte chunks
				int capacity = buffer.capacity();
				// Each 4096-byte chunk gets its own digest in the next slot: a capacity of 10000
				// gives chunks starting at 0, 4096 and 8192, and three digests at index, index+1
				// and index+2.
				int start = 0;
				while (start < capacity) {
					int end = start + 4096;
					ByteBuffer chunk = HashState.slice(buffer, start, end);
					// The reset keeps each chunk's digest independent of the previous chunk; the
					// salt, when present, is hashed before each chunk.
					digest.reset();
					byte[] salt = state.salt;
					if (salt != null) {
						digest.update(salt);
					}
					digest.update(chunk);
					digests[digestIndex] = digest.digest();
					++digestIndex;
					start = end;
				}

				// This party arrives and deregisters, so the phaser can advance once every worker
				// is done.
				phaser.arriveAndDeregister();
				break;
			}
		}
	}
}
