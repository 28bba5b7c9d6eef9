/*
 * Runnable that does one of two jobs, picked by mode, and reuses the same generic fields with a
 * different meaning for each job. Mode 0, from the archive constructor, decides how an archive is
 * extracted: it may ask for a key, ask for a destination with remembered defaults, post the
 * extraction with a delay, or start it at once through the BlockSink. Mode 1, from the profile
 * constructor, saves a kind-14 profile for a host address, moves stored paths when an edit changes
 * the host, drops cached connections and posts an ActionRunnable that opens the address. run casts
 * each field back to its mode's type, so a field must hold what that mode's constructor put there.
 */
package libs;

import android.app.Activity;
import android.os.Handler;
import android.view.KeyEvent;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BrowseActivity;

import java.io.Serializable;
import java.util.Map;
import java.util.Properties;

public final class ExtractTask implements Runnable {
	/**
	 * 0 selects extraction; any other value runs the profile branch, because that branch is the
	 * switch default.
	 */
	public final byte mode;
	public final Object target;
	public final Object callback;
	public final Object extra;
	public final Object session;
	public final boolean showInput;
	public final Object context;
	public final KeyEvent.Callback view;

	/**
	 * Mode 0: context holds the sink, session the archive, extra and callback the two option sets,
	 * target the file info and view the activity.
	 */
	public ExtractTask(BlockSink blockSink, ArchiveSource archiveSource, Properties properties, boolean showInput, String sourcePath, ArchiveOptions extractOptions, ArchiveOptions extractOptions2, FileInfo fileInfo, Activity activity, String password) {
        this.mode = 0;
        this.context = blockSink;
		this.session = archiveSource;
		this.properties = properties;
		this.showInput = showInput;
		this.sourcePath = sourcePath;
		this.extra = extractOptions;
		this.callback = extractOptions2;
		this.target = fileInfo;
		this.view = activity;
		this.password = password;
	}


	@Override
	public final void run() {
		final byte mode = this.mode;
            final KeyEvent.Callback view = this.view;
            final Object target = this.target;
            final Object callback = this.callback;
            final boolean showInput = this.showInput;
            final Object extra = this.extra;
            final Serializable properties = this.properties;
            final String password = this.password;
            final Object session = this.session;
            final Object context = this.context;

		// The default arm is listed first but handles every mode except 0.
		switch (mode) {
			default: {
                // Store the profile and open its path in the grid
                final BookmarksDrawer obj = (BookmarksDrawer) context;
                final android.net.Uri host_address = (android.net.Uri) session;
                final boolean show_input = showInput;
                final String pinned = (String) properties;
                final String config = (String) extra;
                final MenuItem2 item2 = (MenuItem2) callback;
                final android.net.Uri host_address2 = (android.net.Uri) target;
                final FileGridView grid_view = (FileGridView) view;
                ProfileEntry profileEntry;
                // With showInput set an existing profile is edited, looked up by the menu item's
                // entry 1 or, when that is null, entry 0; otherwise a fresh entry is built.
                if (show_input) {
                    final String profileKey = (String) ((item2.get(1) != null) ? item2.get(1) : item2.get(0));
                    profileEntry = AppImpl.appState.getProfile(14, profileKey);
                }else {
                    profileEntry = new ProfileEntry();
                }
                profileEntry.kind = 14;
                profileEntry.path = host_address;
                profileEntry.name = this.sourcePath;
                profileEntry.type = password;
                profileEntry.pinned = pinned;
                profileEntry.config = config;
                profileEntry.properties = null;
                // Editing: the stored profile is updated and, only if the host part differs from
                // the old address, stored paths are rebased.
                if (show_input) {
                    AppImpl.appState.updateProfile(profileEntry);
                    if (!host_address.getHost().equals(host_address2.getHost())) {
                        // Move every profile stored under the old address to the new one
                        try {
                            final String oldPrefix = host_address2.toString();
                            final Map<String, ProfileEntry> profiles = AppImpl.appState.getProfiles(14);
                            // Loops over a copy of the key set, so any change saveProfile makes to
                            // the map cannot break the iteration.
                            for (final String next : new java.util.ArrayList<String>(profiles.keySet())) {
                                if (StorageRegistry.startsWith(next, oldPrefix)) {
                                    final ProfileEntry profileEntry2 = profiles.get(next);
                                    if (profileEntry2 != null) {
                                        profileEntry2.path = UriParser.parse(StringUtils2.joinPath(host_address.toString(), profileEntry2.path.toString().substring(oldPrefix.length())));
                                        AppImpl.appState.saveProfile(profileEntry2, true);
                                    }
                                }
                            }
                        }
                        catch (Throwable t) {
                            AppLog.errorFormat("HUB", "UPDATE_URIS", StringUtils2.toMessage(t));
                        }
                        AppImpl.appState.invalidate(host_address2.toString());
                    }
                }else {
                    // New profile: the new address is invalidated first, and the entry addProfile
                    // returns is kept because the later steps read its path.
                    AppImpl.appState.invalidate(host_address.toString());
                    profileEntry = AppImpl.appState.addProfile(profileEntry);
                    profileEntry.index = profileEntry.index;
                }
                ConnectionManager.removeCached(profileEntry.path.toString());
                // The remote path is appended only when it is non-empty; opening is posted to the
                // drawer's main handler instead of running inline.
                obj.mainHandler.post(new ActionRunnable(obj, grid_view, host_address + (StringUtils2.isEmpty(profileEntry.getRemotePath()) ? "" : profileEntry.getRemotePath()), (byte) 1));
				return;
			}
			case 0: {
                // Extraction: each generic field is cast back to the type the mode 0 constructor
                // stored.
                final BlockSink block_sink = (BlockSink) context;
                final ArchiveSource archive_source = (ArchiveSource) session;
                final Properties properties2 = (Properties) properties;
                final ArchiveOptions extract_options = (ArchiveOptions) extra;
                final ArchiveOptions extract_options2 = (ArchiveOptions) callback;
                final FileInfo file_info = (FileInfo) target;
                final Activity activity = (Activity) view;
                final BrowseActivity browse_activity = (BrowseActivity) block_sink.activity;
                // Archive type 5 gets a forced extraction or the destination dialog; any other
                // type only needs a key check.
                if (archive_source.type == 5) {
                    // Forcing needs non-null properties whose force_extract is "1"; it then sets
                    // the rename flag to "1" and the switch key to false.
                    if (properties2 != null && "1".equals(properties2.getProperty("force_extract", "0"))) {
                        properties2.put(RenameKeys.flagKey, "1");
                        properties2.put(RenameKeys.switchKey, String.valueOf(false));
                        // A key is asked for only when input is allowed and the second option set
                        // has no key; otherwise extraction is posted on the sink's handler after
                        // 300 ms.
                        if (showInput && StringUtils2.isEmpty(extract_options2.getKey())) {
                            final MessageDialog message_dialog = new MessageDialog(browse_activity, ResHelper.getString(StringResourceIds.extract), null, 0);
                            message_dialog.setPositiveText(StringResourceIds.ok);
                            message_dialog.autoDismiss = false;
                            message_dialog.addInput(StringResourceIds.enter_key, 129, -1, -1, "", true);
                            message_dialog.listener = new ExtractKeyListener(block_sink, extract_options2, archive_source, this.sourcePath, extract_options, properties2, message_dialog);
                            message_dialog.show();
                        }
                        else {
                            final Handler handler = block_sink.handler;
                            final ExtractRunnable extractRunnable = new ExtractRunnable(block_sink, archive_source, sourcePath, extract_options, properties2, (byte) 0);
                            handler.postDelayed(extractRunnable, 300L);
                        }
                    }
                    else {
                        // The two destination choices; the first, separate folder, is checked
                        // unless a remembered value says otherwise.
                        final int[] array = { StringResourceIds.separate_folder, StringResourceIds.current_folder };
                        final String remembered = AppImpl.preferences.getString("EXTRACT_REM_KEY", "");
                        // XOR with true negates, so the Remember box starts checked exactly when a
                        // choice was stored.
                        final boolean remember = true ^ StringUtils2.isEmpty(remembered);
                        int checkedId = array[0];
                        boolean deleteSource = false;
                        String savedKey = "";
                        // Remembered choice is stored as "folder,key,deleteSource"
                        if (!StringUtils2.isEmpty(remembered)) {
                            // String.split drops trailing empty fields, so a stored value without
                            // its last part splits into fewer than 3 pieces and every default is
                            // kept.
                            final String[] split = remembered.split(",");
                            if (split.length == 3) {
                                final int folderId = AppContext.parseInt(-1, split[0]);
                                // Only the current-folder id is taken over; any other stored id
                                // leaves separate folder checked.
                                if (folderId == array[1]) {
                                    checkedId = folderId;
                                }
                                savedKey = ByteCodec2.decryptWithMode(split[1], true);
                                deleteSource = Boolean.parseBoolean(split[2]);
                            }
                        }
                        final String title = ResHelper.getString(StringResourceIds.extract);
                        final String subtitle = ResHelper.getString(StringResourceIds.to);
                        final MessageDialog message_dialog2 = new MessageDialog(browse_activity, title, subtitle, 0);
                        message_dialog2.setPositiveText(StringResourceIds.ok);
                        message_dialog2.autoDismiss = false;
                        final SafeRadioGroup safe_radio_group = message_dialog2.addRadioGroup("", null, true, array);
                        safe_radio_group.check(checkedId);
                        // The key field, prefilled with the remembered key, appears only when
                        // input is allowed.
                        if (showInput) {
                            message_dialog2.addInput(StringResourceIds.enter_key, 129, -1, -1, savedKey, true);
                        }
                        message_dialog2.addCheckBox(StringResourceIds.delete_source, deleteSource, null);
                        message_dialog2.addCheckBox(StringResourceIds.remember, remember, null);
                        // The listener gets the radio group, the dialog and every extraction
                        // input.
                        message_dialog2.listener = new ExtractOptionsListener(block_sink, safe_radio_group, properties2, archive_source, this.sourcePath, extract_options, message_dialog2, extract_options2, file_info, activity);
                        message_dialog2.show();
                    }
                }
                else if (showInput && StringUtils2.isEmpty(password)) {
                    final OptionDialog option_dialog = new MessageDialog(browse_activity, ResHelper.getString(StringResourceIds.encrypted), null, 0);
                    option_dialog.setPositiveText(StringResourceIds.ok);
                    option_dialog.autoDismiss = false;
                    option_dialog.addKeyField(StringResourceIds.enter_key);
                    option_dialog.listener = new EncryptedKeyListener(block_sink, archive_source, this.sourcePath, extract_options, properties2, option_dialog, (byte) 0);
                    option_dialog.show();
                }
                else {
                    // Nothing to ask, so extraction starts at once with the archive's id.
                    block_sink.startExtract(archive_source.id, this.sourcePath, extract_options, properties2);
                }
			}
		}
	}
	/**
	 * Mode 0 stores the extraction Properties here, mode 1 the pinned String.
	 */
	public final Serializable properties;
	/**
	 * Mode 0 keeps the archive password; mode 1 writes this value into the profile's type.
	 */
	public final String password;
	/**
	 * Mode 0 keeps the archive path; mode 1 uses it as the profile name.
	 */
	public final String sourcePath;
	/**
	 * Mode 1: context holds the drawer, session the new address, target the old one, callback the
	 * menu item and view the grid.
	 */
	public ExtractTask(BookmarksDrawer obj, android.net.Uri host_address, String sourcePath, String password, String pinned, String config, boolean showInput, MenuItem2 item2, android.net.Uri host_address2, FileGridView grid_view) {
        this.mode = 1;
        this.context = obj;
		this.session = host_address;
		this.sourcePath = sourcePath;
		this.password = password;
		this.properties = pinned;
		this.extra = config;
		this.showInput = showInput;
		this.callback = item2;
		this.target = host_address2;
		this.view = grid_view;
	}
}
