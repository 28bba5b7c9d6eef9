/*
 * Runs one of five UI or file jobs on a thread, picked by `kind`: a confirmation dialog (0), the
 * duplicate-search options dialog (1), making a link in the grid's folder (2), writing a listing
 * of files to a text file (3), and the tag-editor dialog (any other value). The seven generic
 * Object fields hold each job's inputs, and what a field means depends on `kind`, so every branch
 * casts them back to its own types. The typed constructors fix `kind` and place each argument in
 * the slot its branch reads. Jobs 2 and 3 end by handing the resulting FileInfo, or null on
 * failure, to HubUtils.linkToHub.
 */
package libs;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BaseActivity;
import com.fenbemex.widgets.MiCombo;
import com.fenbemex.widgets.MiEditText;
import com.fenbemex.widgets.MiImageView;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class BackgroundAction implements Runnable
{
	/**
	 * Generic form that stores each argument in the field of the same name. The caller must give
	 * the types the chosen kind's branch casts to, or run() throws ClassCastException.
	 */
	public BackgroundAction(Object primary, String secondary, Serializable tertiary, Serializable collection, Object extra, Object subject, Object fourth, byte kind)
	{
		this.kind = kind;
		this.primary = primary;
		this.secondary = secondary;
		this.tertiary = tertiary;
		this.collection = collection;
		this.extra = extra;
		this.subject = subject;
		this.fourth = fourth;
	}
	/**
	 * Sets up the listing export (kind 3). `items` must hold only FileInfo, because run() iterates
	 * it as HashSet<FileInfo>.
	 */
	public BackgroundAction(String fileName, HashSet items, String destFolder, Activity activity, View anchor, MessageDialog dialog, BookmarksDrawer drawer)
	{
		kind = (byte) 3;
		secondary = fileName;
		collection = items;
		tertiary = destFolder;
		primary = activity;
		extra = anchor;
		subject = dialog;
		fourth = drawer;
	}
	/**
	 * Sets up link creation (kind 2). `source` becomes the new link's name inside the grid's
	 * current folder, and `path` is the target the link points to.
	 */
	public BackgroundAction(BookmarksDrawer drawer, CheckBox hardLinkBox, FileGridView grid, String path, String source, View anchor, MessageDialog dialog)
	{
		kind = (byte) 2;
		primary = drawer;
		collection = hardLinkBox;
		extra = grid;
		secondary = path;
		tertiary = source;
		subject = anchor;
		fourth = dialog;
	}
	/**
	 * Sets up the tag editor (kind 4), which run() reaches through its default branch. `reader`
	 * may be null, and run() then adds the remove-covers and remove-all options instead of the
	 * file information block.
	 */
	public BackgroundAction(TagHelper tagHelper, Activity activity, Object reader, AudioTagData data, HashSet items, LinkedHashSet paths, FileInfo file)
	{
		kind = (byte) 4;
		secondary = tagHelper;
		primary = activity;
		tertiary = reader;
		collection = data;
		extra = items;
		subject = paths;
		fourth = file;
	}

	@Override
	public final void run(){
		// The case order differs from the numbers, but each case ends in break, so no branch falls
		// through.
		switch(kind){
			case 0: {
				Activity activity = (Activity) primary;
				String title = (String) secondary;
				String message = (String) tertiary;
				String checkBoxText = (String) collection;
				String confirmText = (String) extra;
				String cancelText = (String) subject;
				FormatContext context = (FormatContext) fourth;
				// Kind 0 slots: primary is the activity, secondary the title, tertiary the
				// message, collection and extra the two button labels, subject the checkbox label,
				// and fourth the context shared by the listeners.
				MessageDialog md = new MessageDialog(activity, title, message, 0);
				// The two labels name the OK and cancel buttons; a null label keeps the button's
				// own text.
				if (checkBoxText != null) md.setOkText(checkBoxText);
				if (confirmText != null) md.setCancelText(confirmText);
				md.setDismissible(true);
				CheckBox cb = null;
				// The remember checkbox is added only when subject is non-null; otherwise cb stays
				// null and the OK handler gets null for it.
				if (cancelText != null) cb = md.addCheckBoxById(StringResourceIds.remember, false, null);
				// Starts false, and the OK handler and the dismiss listener share this holder, so
				// the dismiss path can tell whether OK was pressed.
				final AtomicReference<Boolean> result = new AtomicReference<Boolean>();
				result.set(Boolean.FALSE);
				md.okListener = new ClickHandler(result, md, context, cb, cancelText, (byte) 0);
				md.cancelListener = new ClickSetter(context, (byte) 1);
				md.setOnDismissListener(new CancelAction(context, result, (byte) 1));
				md.showDialog(false);
			}
			break;
			case 2: {
				BookmarksDrawer wol = (BookmarksDrawer) primary;
				final CheckBox cb = (CheckBox) collection;
				final FileGridView grid = (FileGridView) extra;
				final String path = (String) secondary;

				final String source = (String) tertiary;
				final View toAttach = (View) subject;
				final MessageDialog dw = (MessageDialog) fourth;
				try {
					// Reads the checkbox once, up front; true requests a hard link from both the
					// direct call and the fallback below.
					final boolean hard = cb.isChecked();
					final FileInfo[] item = new FileInfo[1];
					// The link is made in the folder the grid shows now, not in the folder of the
					// target path.
					final String destFolder = grid.getIAdapter().currentPath;

					// When the adapter is locked, the direct link call is skipped and only the
					// link-file fallback below runs.
					if (!grid.getIAdapter().locked) {
						FileOperation operations = AppImpl.operations;
						String linkPath = StringUtils.joinPath(destFolder, source);
						try {
							// A null result or a thrown error both leave item[0] null, and either
							// one sends control to the fallback.
							item[0] = ConnectionManager.forPath(destFolder).createSymlink(linkPath, path, hard);
							if (item[0] != null) operations.notifyCreated(item[0]);
						} catch (Throwable e) {
							AppLog.errorFormat("OPERATION", "MK_SYM", StringUtils.errorMessageOf(e));
							item[0] = null;
						}
					}
					// The fallback also runs after a failed direct attempt. Only the fallback adds
					// the item to the adapter; the direct path instead notifies the operations
					// object.
					if (item[0] == null) {
						item[0] = ConnectionManager.createLinkFile(destFolder, source, path, hard);
						if (item[0] != null) grid.getIAdapter().addItem(item[0]);
					}
					if (item[0] != null) {
						// Refreshes only when the feature is on and the folder equals the
						// configured work folder, ignoring case.
						if (FeatureFlags.isWorkEnabled() && destFolder.equalsIgnoreCase(AppImpl.preferences.getWorkFolder())) {
							ByteUtils2.refresh();
						}
					}
					// Called even when both attempts failed, in which case item[0] is null.
					HubUtils.linkToHub(wol.activity, toAttach, item[0], dw, wol, grid, null, true);
				} catch (Throwable e) {
					AppLog.errorTagged("HUB", StringUtils.stackTraceOf(e));
				}
			}
			break;
			case 3: {
				String fileTitle = (String) secondary;
				String destPath = (String) tertiary;
				Activity activityRef = (Activity) primary;
				View attachAnchor = (View) extra;
				MessageDialog promptDialog = (MessageDialog) subject;
				BookmarksDrawer drawer = (BookmarksDrawer) fourth;

				FileInfo info = null;
				try {
					// The listing is always written into the download folder first; it is moved to
					// destPath further down.
					String baseDir = StorageRegistry.getDownloadPath();
					BufferedWriter bufferToUse = null;
					File target0 = new File(baseDir, fileTitle);
					FileUtils2.setExecutable(target0, false);
					try {
						// The writer truncates, so if the download folder already holds a file with
						// this name, its old content is replaced rather than added to.
						FileWriter writer2 = new FileWriter(target0, false);
						bufferToUse = new BufferedWriter(writer2);

						// Every field is wrapped in double quotes and followed by a comma and a
						// tab, giving six columns per line. This header names them.
						bufferToUse.append("\"filename\",\t\"mimetype\",\t\"size\",\t\"readable_size\",\t\"timestamp\",\t\"readable_timestamp\"");
						bufferToUse.newLine();

						// Each set entry writes one row. A directory writes "dir" as the type and
						// leaves both size columns empty; a file writes its extension-based MIME
						// type, or an empty string when there is none.
						for (FileInfo entry : (HashSet<FileInfo>) collection) {

							// Each timestamp is written twice: once as the raw number and once
							// formatted by ResHelper.formatDate.
							bufferToUse.append("\"").append(entry.getFileName()).append("\",\t\"").append(entry.directory ? "dir" : (!StringUtils.isEmpty(entry.getMimeTypeByExtension()) ? entry.getMimeTypeByExtension() : "")).append("\",\t\"").append(entry.directory ? "" : String.valueOf(entry.size)).append("\",\t\"").append(entry.directory ? "" : ScreenUtil.formatBytes(entry.size, false)).append("\",\t\"").append(String.valueOf(entry.timestamp)).append("\",\t\"").append(ResHelper.formatDate(entry.timestamp, true, true)).append("\"");
							bufferToUse.newLine();
						}
					} finally {
						ByteUtils2.closeStream(bufferToUse);
					}

					// Runs only after the finally block has closed the writer, so the entry
					// describes the finished file.
					info = FileUtils2.toFileEntry(target0);

					boolean isArchivePath = destPath.startsWith("content://");

					if (!isArchivePath) {
						// Example: destPath "/sdcard/Docs" with fileTitle "list.txt" becomes
						// "/sdcard/Docs/list.txt". When that equals the written path, nothing is
						// moved.
						destPath = StringUtils.joinPath(destPath, fileTitle);
						if (!target0.getPath().equals(destPath)) {
							FileInfo renamed = null;
							try {
								renamed = ArchiveWalker.renameTo(info, destPath);
							} catch (Throwable e) {
								// the file stays where it was written
							}
							// Only after a successful rename is the original entry deleted and
							// info switched to the new location. After a failure, info still
							// points at the download folder copy.
							if (renamed != null) {
								info.deleteWithFlags(0);
								info = renamed;
							}
						}
					}
					// The engine field is cast to TagHelper and may be null, so setEntry is called
					// only when one is present.
					TagHelper tagHelper2 = (TagHelper) AppImpl.operations.engine;
					if (tagHelper2 != null) {
						tagHelper2.setEntry(info);
					}

					// runOnUiThread is used because run() may be on a background thread, and the
					// toast needs the UI thread.
					if (isArchivePath) {
						final String finalFilename = info.title;
						activityRef.runOnUiThread(new ToastRunnable(activityRef, finalFilename, (byte) 1));
					}
				} catch (Throwable e) {
					// Any failure, including in the write, sets info to null, so linkToHub below
					// gets null instead of a half-built entry.
					AppLog.errorFormat("HUB_ST", "SAVE_TEXT", StringUtils.stackTraceOf(e));
					info = null;
				}
				// The file grid is taken from the drawer's activity only when a drawer was given;
				// otherwise null is passed.
				HubUtils.linkToHub(activityRef, attachAnchor, info, promptDialog, drawer, drawer != null ? drawer.activity.getFileGrid() : null, null, true);
			}
			break;
			case 1: {
				BookmarksDrawer originSurfaceRef = (BookmarksDrawer) primary;
				java.lang.String path = (java.lang.String) secondary;
				ArrayList writerBis2 = (ArrayList) tertiary;
				LinkedHashMap dupesMap = (LinkedHashMap) collection;
				Point lockedText = (Point) extra;
				ConfigHolder configHolderRef = (ConfigHolder) subject;
				AtomicBoolean isCanceledBisRef = (AtomicBoolean) fourth;
				BaseActivity ctx = originSurfaceRef.activity;
				// Reads fourth as an AtomicBoolean once, before the dialog is built. The OK
				// listener gets this snapshot, not the live object.
				final boolean fEncryptedFile = isCanceledBisRef.get();
				// The whole dialog is skipped when checkNotificationPermission returns false.
				if (ctx.checkNotificationPermission()) {
					String maxLenghtZoneInfo = ResHelper.getString(StringResourceIds.duplicates);
					// The message puts the display path followed by "/…" on one line and the item
					// count formatted from the Point on the next.
					String currentTitle = "\n" + HubUtils.resolveDisplayPath(path, true) + "/…";
					String breadcrumb = "\n" + ResHelper.formatItemCount(lockedText, false);
					currentTitle += breadcrumb;
					MessageDialog dlg = new MessageDialog(ctx, maxLenghtZoneInfo, currentTitle, 0);
					dlg.setOkLabelById(StringResourceIds.go);
					dlg.setCancelLabelById(StringResourceIds.cancel);

					final CheckBox forceChecksum = dlg.addCheckBoxById(StringResourceIds.force_hash_for, false, null);
					boolean isMedia = MediaHelper.isMediaFileName(path);

					// The checksum/size option group is built and then hidden at once, so it takes
					// no space.
					final View filterOps = dlg.addOptionsGroup("DUP_OPTS", null, false, StringResourceIds.checksum, StringResourceIds.size);
					((LinearLayout.LayoutParams) filterOps.getLayoutParams()).leftMargin = ScreenUtil.padding5;
					((LinearLayout.LayoutParams) filterOps.getLayoutParams()).rightMargin = ScreenUtil.padding5;
					filterOps.setVisibility(View.GONE);
					// This one listener is attached to the combos, inputs and checkboxes below, so
					// an editor action on any of them goes to the same handler, built around the
					// OK button.
					final EditorActionClicker wrapper = new EditorActionClicker(dlg.okButton, (byte) 1);
					dlg.addLayout();
					final ArrayList<MenuItem2> filaments = new ArrayList<MenuItem2>();
					long tmpLong1;
					// a media path offers only its own category, otherwise all categories are listed
					if (isMedia && (tmpLong1 = MediaHelper.getCategoryFromPath(path)) != 8192L) {
						// A single-category path lists only that category's entry; 8192L is the
						// value used for the all-media entry in the full list.
						int tmp710 = MediaHelper.getCategoryLabelRes(tmpLong1);
						String currentPathOrig710 = ResHelper.getString(tmp710);
						filaments.add(new MenuItem2(tmp710, null, currentPathOrig710, tmpLong1));
					} else {
						filaments.add(new MenuItem2(StringResourceIds.media_all, null, ResHelper.getString(StringResourceIds.media_all), 8192L));
						filaments.add(new MenuItem2(StringResourceIds.media_video, null, ResHelper.getString(StringResourceIds.media_video), 65536L));
						filaments.add(new MenuItem2(StringResourceIds.media_audio, null, ResHelper.getString(StringResourceIds.media_audio), 32768L));
						filaments.add(new MenuItem2(StringResourceIds.media_apk, null, ResHelper.getString(StringResourceIds.media_apk), 524288L));
						filaments.add(new MenuItem2(StringResourceIds.media_archive, null, ResHelper.getString(StringResourceIds.media_archive), 262144L));
						filaments.add(new MenuItem2(StringResourceIds.media_document, null, ResHelper.getString(StringResourceIds.media_document), 131072L));
					}
					// When only one entry is listed, index 0 is forced. Otherwise the saved
					// "DUP_FILE" index is used, defaulting to "0"; -1 is the fallback when that
					// text does not parse.
					final int categoryId = filaments.size() == 1 ? 0 : AppContext.parseIntOr(-1, AppImpl.preferences.getString("DUP_FILE", "0"));
					final MiCombo typeSpinner = dlg.addComboBoxView(StringResourceIds.type, categoryId, filaments.toArray(new MenuItem2[0]), -2, true, new ChoiceSettingListener((byte) 0), false, ScreenUtil.padding10, ScreenUtil.padding5, ScreenUtil.padding10);
					typeSpinner.setMinimumWidth(ScreenUtil.padding10 * 11);
					typeSpinner.setOnEditorActionListener(wrapper);
					// Defaults to 0, then takes the saved "DUP_HASH" index when it parses; text
					// that does not parse keeps 0. The holder is shared with the combo listener
					// and the OK listener.
					final AtomicInteger selectedHashIndex = new AtomicInteger(0);
					String hashIndexText = AppImpl.preferences.getString("DUP_HASH", "" + selectedHashIndex.get());
					selectedHashIndex.set(AppContext.parseIntOr(selectedHashIndex.get(), hashIndexText));
					final MiCombo hashSpinner = dlg.addComboBoxView(StringResourceIds.checksum, selectedHashIndex.get(), MultiTypeHolder.hashNames, -2, true, new ComboChoiceListener(selectedHashIndex, dupesMap, forceChecksum, (byte) 0), false, ScreenUtil.padding10, ScreenUtil.padding5, ScreenUtil.padding10);
					hashSpinner.setMinimumWidth(ScreenUtil.padding10 * 11);
					hashSpinner.setOnEditorActionListener(wrapper);
					int maxLength = ScreenUtil.padding10 * 6;
					// Clearing currentRow makes the next addLayout start a new row instead of
					// adding to the previous one.
					dlg.currentRow = null;
					dlg.addLayout();
					final MiEditText sizeStart = dlg.addDigitsInput(StringResourceIds.size_bigger, 4, ScreenUtil.padding10 * 9, "");
					((LinearLayout.LayoutParams) sizeStart.getLayoutParams()).leftMargin = ScreenUtil.padding5;
					// maxLength is used here as the width of the unit combo, ten-padding units
					// times six.
					final MiCombo sizeStartUnit = dlg.addComboBoxList(ResourceIds2.bigger_unit, 0, new ArrayList<MenuItem2>(), maxLength);
					// Initial lower size bound of 102400 bytes, which is 100 KiB. Its unit choice
					// is stored under "BIGGER_UNIT".
					SearchDialog.initSizeFilter(102400L, sizeStart, sizeStartUnit, "BIGGER_UNIT", wrapper);

					dlg.currentRow = null;
					dlg.addLayout();
					final MiEditText sizeEnd = dlg.addDigitsInput(StringResourceIds.size_smaller, 4, ScreenUtil.padding10 * 9, "");
					((LinearLayout.LayoutParams) sizeEnd.getLayoutParams()).leftMargin = ScreenUtil.padding5;
					final MiCombo sizeEndUnit = dlg.addComboBoxList(ResourceIds2.smaller_unit, 0, new ArrayList<MenuItem2>(), maxLength);
					// 1024L makes the product a long: 10 × 1024³ = 10,737,418,240 bytes (10 GiB),
					// which is above Integer.MAX_VALUE. Its unit choice is stored under
					// "SMALLER_UNIT".
					SearchDialog.initSizeFilter(1024L * 1024 * 1024 * 10, sizeEnd, sizeEndUnit, "SMALLER_UNIT", wrapper);
					dlg.currentRow = null;
					final MiEditText filterName = dlg.addInput(StringResourceIds.regex, "");
					filterName.setHint(ResHelper.getString(StringResourceIds.regex));
					filterName.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEARCH);
					filterName.setOnEditorActionListener(wrapper);
					((LinearLayout.LayoutParams) filterName.getLayoutParams()).leftMargin = ScreenUtil.padding5;
					((LinearLayout.LayoutParams) filterName.getLayoutParams()).rightMargin = ScreenUtil.padding5;
					final CheckBox sameExt = dlg.addCheckBoxById(StringResourceIds.same_extension, false, null);
					sameExt.setTypeface(SkinManager.popupFont);
					((LinearLayout.LayoutParams) sameExt.getLayoutParams()).leftMargin = ScreenUtil.padding5;
					sameExt.setOnEditorActionListener(wrapper);
					CheckBox noSearchCheckBox = null;
					// The ignore-no-search box exists only for non-media paths. For media paths
					// noSearchCheckBox stays null and the OK listener receives null.
					if (!isMedia) {
						noSearchCheckBox = dlg.addCheckBoxById(StringResourceIds.ignore_no_search, Boolean.parseBoolean(SearchDialog.getSetting("IGNORE_NO_SEARCH", "false")), null);
						noSearchCheckBox.setTypeface(SkinManager.popupFont);
						noSearchCheckBox.setOnCheckedChangeListener(new CheckChangeListener((byte) 1));
						((LinearLayout.LayoutParams) noSearchCheckBox.getLayoutParams()).leftMargin = ScreenUtil.padding5;
						noSearchCheckBox.setOnEditorActionListener(wrapper);
					}
					final CheckBox ignore = dlg.addCheckBoxById(StringResourceIds.ignore_meta, false, null);
					ignore.setTypeface(SkinManager.popupFont);
					ignore.setOnCheckedChangeListener(new CheckChangeListener((byte) 2));
					((LinearLayout.LayoutParams) ignore.getLayoutParams()).leftMargin = ScreenUtil.padding5;
					ignore.setOnEditorActionListener(wrapper);
					// Without the tagger add-on the meta option is unchecked and hidden, so it can
					// never be on when OK is pressed.
					if (!AddonRegistry.tagger.isAvailable(null)) {
						ignore.setChecked(false);
						ignore.setVisibility(View.GONE);
					}

					forceChecksum.setTypeface(SkinManager.popupFont);
					forceChecksum.setOnCheckedChangeListener(new CheckChangeListener((byte) 2));
					((LinearLayout.LayoutParams) forceChecksum.getLayoutParams()).leftMargin = ScreenUtil.padding5;
					forceChecksum.setOnEditorActionListener(wrapper);
					// Simulates picking the saved hash entry, so the combo listener runs once for
					// the starting selection before the dialog is shown.
					hashSpinner.onItemClick(null, null, selectedHashIndex.get(), 0L);
					final boolean fIsMedia = isMedia;
					// Gets every input widget plus path, the list, the config holder and the flag
					// snapshot; reading the choices happens only when OK is pressed.
					dlg.okListener = new DuplicatesOkListener(typeSpinner, selectedHashIndex, sizeStart, sizeStartUnit, sizeEnd, sizeEndUnit, filterName, sameExt, fIsMedia, noSearchCheckBox, ignore, forceChecksum, path, writerBis2, configHolderRef, fEncryptedFile);
					dlg.setDismissible(true);
					dlg.show();
				}
			}
			break;
			default: {

				// Any kind other than 0 to 3 lands here. tertiary is the optional tag reader,
				// collection the tag data, extra and subject the sets passed on to the save
				// listener, and fourth the file being edited.
				TagHelper se2 = (TagHelper) secondary;
				Activity activity2 = (Activity) primary;
				AudioTagData data = (AudioTagData) collection;
				HashSet sessions = (HashSet) extra;
				LinkedHashSet sessionsthumbs = (LinkedHashSet) subject;
				FileInfo shortcutsReference = (FileInfo) fourth;

				AppLog.debugTagged("TAG_HELPER", "EditTag > " + shortcutsReference.title);
				// Set before building the dialog, since every field below reads its values through
				// se2.tagData.
				se2.tagData = data;

				// only readers that carry a video stream count as video
				boolean isVideo = false;
				// The type checks run only when tertiary is a tag object. Any error while asking
				// the reader leaves isVideo false.
				if (TagHelper.isTagObject(tertiary)) {
					try {
						if (tertiary instanceof FlvTag) {
							isVideo = true;
						} else if (tertiary instanceof MatroskaTag) {
							isVideo = !((MatroskaTag) tertiary).isAudioOnly();
						} else if (tertiary instanceof Mp4Tag) {
							isVideo = !((Mp4Tag) tertiary).isAudioOnly();
						}
					} catch (Throwable e) {
						isVideo = false;
					}
				}
				String extension = shortcutsReference.extension;
				boolean isVideoExt = FileTypeClassifier.isVideoExtension(extension);
				boolean isMkv = extension.equalsIgnoreCase("mkv");
				boolean isContainer = FileTypeClassifier.isContainerExtension(extension);
				boolean isWmv = extension.equalsIgnoreCase("wmv");
				boolean isMp4 = extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("m4a");

				final MessageDialog md = new MessageDialog(AppContext.currentActivity, ResHelper.getString(StringResourceIds.edit_tag), "", ScreenUtil.minDialogWidth + ScreenUtil.padding10 * 2);
				md.setOkLabelById(StringResourceIds.save);

				md.marginRequired = false;

				if ("mp3".equalsIgnoreCase(shortcutsReference.extension))
					md.addComboBoxItems(StringResourceIds.meta_version, ((AudioTagData) se2.tagData).tagVersion, ((AudioTagData) se2.tagData).versionItems, ScreenUtil.padding10 * 12, false, null, false);
				md.addLayout();
				MiImageView coverView = null;
				// The cover is hidden only for a detected video whose extension is none of
				// container, video or "wmv". Any non-video shows it.
				if (!isVideo || isContainer || isVideoExt || isWmv) {
					int size = ScreenUtil.padding5 * 27;
					// The cover side is 27 five-padding units, capped at a third of the oriented
					// screen width. Example: 27×10 = 270 on a 600-wide screen gives min(270, 200)
					// = 200.
					int maxSize = Math.min(size, ScreenUtil.getOrientedSize().x / 3);

					coverView = md.addImageView(StringResourceIds.media_image, new ColorDrawable(Color.BLACK), ((AudioTagData) se2.tagData).artwork != null ? new android.graphics.drawable.BitmapDrawable(activity2.getResources(), ViewUtils.copyBitmap(((AudioTagData) se2.tagData).artwork)) : null, maxSize, maxSize, new ClickHandler2(se2, activity2, shortcutsReference, (byte) 26));
					coverView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				}
				// The read-only information block (format, audio, optional video lines, length) is
				// added only when a reader was given.
				if (tertiary != null) {
					Editable info = Editable.Factory.getInstance().newEditable("");
					int inset = SkinManager.getColorValue("TEXT_POPUP_SECONDARY", "#000000");
					info.append(StyledTextHelper.formatStyledTitle(extension.toUpperCase(Locale.ROOT), inset, "")).append("\n").append("\n").append(StyledTextHelper.buildStyledText(BuilderUtil.buildLabel(StringResourceIds.media_audio, ": ", new StringBuilder()), TagHelper.formatTagLine((AudioTagData) se2.tagData, isVideo), inset, ScreenUtil.primaryTextSize, ScreenUtil.informationTextSize, null));
					if (isVideo && !StringUtils.isEmpty(((AudioTagData) se2.tagData).videoFormat)) {
						info.append("\n").append(StyledTextHelper.buildStyledText(BuilderUtil.buildLabel(StringResourceIds.media_video, ": ", new StringBuilder()), TagHelper.getBottomLine((AudioTagData) se2.tagData), inset, ScreenUtil.primaryTextSize, ScreenUtil.informationTextSize, null));
					}
					if (isVideo && !StringUtils.isEmpty(((AudioTagData) se2.tagData).topInfo)) {
						info.append("\n").append(StyledTextHelper.buildStyledText(" ", TagHelper.getTopLine((AudioTagData) se2.tagData), inset, ScreenUtil.primaryTextSize, ScreenUtil.informationTextSize, null));
					}
					if (isVideo && !StringUtils.isEmpty(((AudioTagData) se2.tagData).fileName)) {
						info.append(StyledTextHelper.buildStyledText(" ", ((AudioTagData) se2.tagData).fileName, inset, ScreenUtil.primaryTextSize, ScreenUtil.informationTextSize, null));
					}
					info.append("\n").append(StyledTextHelper.buildStyledText(BuilderUtil.buildLabel(StringResourceIds.meta_length, ": ", new StringBuilder()), ((AudioTagData) se2.tagData).duration, inset, ScreenUtil.primaryTextSize, ScreenUtil.informationTextSize, null));
					md.addTextBlock(StringResourceIds.data, info, true, -2);
				}
				md.currentRow = null;
				md.addLayout();
				md.addSection(StringResourceIds.descr, null, null, true, ScreenUtil.padding10, ScreenUtil.padding10 * 15);
				final MessageDialog fmd = md;
				md.addButton(StringResourceIds.search, ResHelper.formatString(StringResourceIds.search, ResHelper.currentLocale, ""), 1001, new ClickHandler(se2, activity2, fmd, coverView, shortcutsReference, (byte) 11), null, null, 0, 0, ScreenUtil.padding10, 5, ScreenUtil.padding10 * 10);
				md.currentRow = null;
				md.addInputWithWatcher(StringResourceIds.meta_title, BuilderUtil.buildLabel(StringResourceIds.meta_title, "", new StringBuilder()), true, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, se2.encryptText(((AudioTagData) se2.tagData).title), new InputFilter[]{new InputFilter.LengthFilter(500)}, null, -1, -1, false, true, null);
				md.addInputWithWatcher(StringResourceIds.meta_artist, BuilderUtil.buildLabel(StringResourceIds.meta_artist, "", new StringBuilder()), true, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, se2.encryptText(((AudioTagData) se2.tagData).artist), new InputFilter[]{new InputFilter.LengthFilter(500)}, null, -1, -1, false, true, null);
				// A comment that is exactly "0" is shown as an empty field; any other value goes
				// through encryptText.
				md.addTextArea(
						StringResourceIds.meta_comment, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE, -1, -1, "0".equals(((AudioTagData) se2.tagData).comment) ? "" : se2.encryptText(((AudioTagData) se2.tagData).comment), false);
				md.addInputText(StringResourceIds.meta_lyrics, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE, se2.encryptText(((AudioTagData) se2.tagData).lyrics));
				// With a reader, the media section starts on a new row at a fixed width; without
				// one, the other addSection form with -1 is used.
				if (tertiary != null) {
					md.addLayout();
					md.addSection(StringResourceIds.media, null, null, true, ScreenUtil.padding10, ScreenUtil.padding10 * 15);
					md.currentRow = null;
				} else
					md.addSection(StringResourceIds.media, null, null, true, ScreenUtil.padding10, -1, null);
				md.addInputText(StringResourceIds.meta_album, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS, se2.encryptText(((AudioTagData) se2.tagData).album));
				md.addInputText(StringResourceIds.meta_album_artist, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS, se2.encryptText(((AudioTagData) se2.tagData).albumArtist));
				md.addLayout();
				md.addLengthLimitedInput(StringResourceIds.meta_year, ((AudioTagData) se2.tagData).year, false, 4, ScreenUtil.padding10 * 9);
				md.addFilteredInput(StringResourceIds.meta_genre, ResHelper.getString(StringResourceIds.meta_genre), true, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS, ((AudioTagData) se2.tagData).genre, null, null, -1, -1, false, -2, null, true, false);
				md.currentRow = null;
				// Season and episode fields appear only for detected video that is not "wmv",
				// limited to 2 and 3 characters.
				if (isVideo && !isWmv) {
					md.addLayout();
					md.addLengthLimitedInput(StringResourceIds.meta_season, se2.encryptText(((AudioTagData) se2.tagData).season), true, 2, ScreenUtil.padding10 * 7);
					md.addLengthLimitedInput(StringResourceIds.meta_episode, se2.encryptText(((AudioTagData) se2.tagData).episode), true, 3, ScreenUtil.padding10 * 7);
					md.currentRow = null;
				}
				md.addLayout();
				// Disc and track accept only digits and "/", limited to 4 and 6 characters, so
				// values such as "1/2" or "03/12" fit.
				md.addFilteredInput(StringResourceIds.meta_disc, ResHelper.getString(StringResourceIds.meta_disc), true, InputType.TYPE_CLASS_NUMBER, ((AudioTagData) se2.tagData).disc, new InputFilter[]{new InputFilter.LengthFilter(4)}, "0123456789/", -1, -1, false, ScreenUtil.padding10 * 7, null, true, true);
				md.addFilteredInput(StringResourceIds.meta_track, ResHelper.getString(StringResourceIds.meta_track), true, InputType.TYPE_CLASS_NUMBER, ((AudioTagData) se2.tagData).track, new InputFilter[]{new InputFilter.LengthFilter(6)}, "0123456789/", -1, -1, false, ScreenUtil.padding10 * 7, null, true, true);
				md.currentRow = null;
				md.addSection(StringResourceIds.origin, null, null, true, ScreenUtil.padding10, -1, null);
				if (isMkv) {
					md.addInputText(StringResourceIds.meta_director, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, se2.encryptText(((AudioTagData) se2.tagData).director));
					md.addInputText(StringResourceIds.meta_writer, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS, se2.encryptText(((AudioTagData) se2.tagData).writer));
				}
				md.addInputText(StringResourceIds.meta_composer, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, se2.encryptText(((AudioTagData) se2.tagData).composer));
				md.addInputText(StringResourceIds.meta_encoder, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, se2.encryptText(((AudioTagData) se2.tagData).encodedBy));
				md.addInputText(StringResourceIds.meta_publisher, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, se2.encryptText(((AudioTagData) se2.tagData).publisher));
				md.addInputText(StringResourceIds.meta_copyright, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, se2.encryptText(((AudioTagData) se2.tagData).copyright));
				// The iTunes section needs a non-empty norm or smpb value, and it appears either
				// when there is no tag object or when the extension is mp4 or m4a.
				if (!StringUtils.isEmpty(((AudioTagData) se2.tagData).itunesNorm) || !StringUtils.isEmpty(((AudioTagData) se2.tagData).itunesSmpb)) {
					if (!TagHelper.isTagObject(tertiary) || isMp4) {
						md.addSection(StringResourceIds.meta_itunes, null, null, true, ScreenUtil.padding10, -1, null);
						if (!StringUtils.isEmpty(((AudioTagData) se2.tagData).itunesNorm))
							md.addInputWithWatcher(ResourceIds2.meta_itunes_norm, "NORM", true, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE, ((AudioTagData) se2.tagData).itunesNorm, null, null, -1, -1, false, true, null);
						if (!StringUtils.isEmpty(((AudioTagData) se2.tagData).itunesSmpb))
							md.addInputWithWatcher(ResourceIds2.meta_itunes_smpb, "SMPB", true, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE, ((AudioTagData) se2.tagData).itunesSmpb, null, null, -1, -1, false, true, null);
					}
				}
				// The custom tag is edited only when tertiary is not a tag object. A null value is
				// changed to "" in the shared tag data first.
				if (!TagHelper.isTagObject(tertiary)) {
					if (((AudioTagData) se2.tagData).customTag == null) ((AudioTagData) se2.tagData).customTag = "";
					md.addInputText(StringResourceIds.meta_custom_tag, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE, se2.encryptText(((AudioTagData) se2.tagData).customTag));
				}
				md.addButton(StringResourceIds.clear, ResHelper.getString(StringResourceIds.clear), 1001, new ClickHandler5(se2, md, (byte) 29), null, null, 0, ScreenUtil.padding5, ScreenUtil.padding5, 5, -1);
				// The checkbox and the pattern field are stored on se2, so the checkbox handler
				// and the save listener can reach them.
				se2.authenticator = md.addCheckBoxById(StringResourceIds.meta_auto_rename, false, new CheckedChangeHandler(se2, (byte) 3));
				// The saved pattern is read from "auto_rename_tag", with the default shown here
				// when none is stored.
				MiEditText patternInput = md.addInput(StringResourceIds.pattern, AppImpl.preferences.getString("auto_rename_tag", "%album %artist %track %title"));
				se2.signer = patternInput;
				// Starts disabled, so the pattern cannot be edited until the auto-rename checkbox
				// is ticked.
				patternInput.setEnabled(false);
				if (isMkv) {
					boolean canExtract;
					try {
						// Offered only for a Matroska reader that holds a cover attachment, which
						// the save exports; any error while checking hides the option.
						canExtract = tertiary instanceof MatroskaTag && com.fenbemex.addons.Tagger.getArtwork(tertiary) != null;
					} catch (Throwable e) {
						canExtract = false;
					}
					if (canExtract) {
						md.addCheckBoxToggle(StringResourceIds.extract_data, false, null);
					}
				}
				// Only the no-reader form offers removal. The remove-covers box exists only when a
				// cover view was built, so the remove-all handler may receive null.
				if (tertiary == null) {
					CheckBox coverRemoveBox = coverView == null ? null : md.addCheckBoxById(StringResourceIds.meta_remove_covers, false, null);
					md.addCheckBoxToggle(StringResourceIds.remove_all, false, new CheckedChangeHandler(coverRemoveBox, (byte) 4));
				}
				md.setOnDismissListener(new DismissListener((byte) 5));
				// Saving is done by this listener, which gets the tag helper, file, activity,
				// dialog and both sets. Outside touches do not close the dialog.
				md.okListener = new DialogClickListener2(se2, shortcutsReference, activity2, md, sessions, sessionsthumbs);
				md.setCanceledOnTouchOutside(false);
				md.setDismissible(true);
				md.show();
			}
			break;
		}

	}
	/**
	 * Picks the branch in run(). The typed constructors set 2, 3 or 4; the generic one takes any
	 * value, and values with no case of their own go to the tag editor.
	 */
	public final byte kind;
	/**
	 * Like the other Object slots below, its type and meaning depend on `kind`; the fields are
	 * final and set only in the constructors.
	 */
	public final Object collection;
	public final Object tertiary;
	public final Object fourth;
	public final Object primary;
	public final Object secondary;
	public final Object subject;
	public final Object extra;
}
