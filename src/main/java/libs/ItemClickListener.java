/*
 * Handles clicks from several screens in one class, with the kind byte picking the behaviour.
 * onItemClick serves list and menu selections: charset choice, export format, network server type,
 * ringtone type, drawer menus, hub paths, format choice, preference choice, and, for any other
 * kind, editor gutter width. onClick serves the copy popup of a PDF view. The constructors only
 * decide which object lands in target and which in data. Each branch casts those two fields to the
 * types it expects, so they must match the kind they were built with.
 */
package libs;

import android.net.Uri;
import android.view.View;

import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.activities.ContentViewerActivity;
import com.fenbemex.activities.EBookReaderActivity;
import com.fenbemex.activities.PreferenceActivity;
import com.fenbemex.activities.TextEditorActivity;
import com.fenbemex.providers.FileProvider;
import com.fenbemex.widgets.MiEditor;

import java.util.ArrayList;
import java.util.Locale;

public final class ItemClickListener extends BufferHelper implements View.OnClickListener
{
    /**
     * Fixed at construction. In onClick, 0 means the current page only and any other value means
     * every page.
     */
    public final byte kind;
    /**
     * Its type varies by kind: a list, an array, an editor, a dialog, a file or an activity.
     */
    public final java.lang.Object data;
    public final java.lang.Object target;

    public ItemClickListener(final java.lang.Object target, final java.lang.Object data, final byte b) {
        this.kind = b;
        this.target = target;
        this.data = data;
    }

    /**
     * A button of the copy / select all popup of a PDF view ({@code target}): kind 0 copies the
     * text of the page shown, kind 1 the text of every page.
     */
    public ItemClickListener(final java.lang.Object target, final byte b) {
        this.kind = b;
        this.target = target;
        this.data = null;
    }

    // Same as above, but the first argument becomes the data and the second the target.
    public ItemClickListener(final java.lang.Object target, final java.lang.Object data, final boolean b, final byte b2) {
        this.kind = b2;
        this.data = target;
        this.target = data;
    }

    /**
     * The position n is used as a list or array index in most branches, and as a plain choice code
     * in kinds 1, 3 and 5.
     */
    @Override
    public final void onItemClick(final View view, final int n) {
        switch (this.kind) {
            default: {
                // Used for every kind outside 0 to 8. The clicked position becomes the editor's
                // gutter width and is saved before the editor is touched.
                final MiEditor miEditor = (MiEditor)this.data;
                miEditor.gutterWidth = n;
                final TextEditorActivity textEditorActivity = (TextEditorActivity)this.target;
                textEditorActivity.savePrefs(miEditor, null);
                // A nonzero width reloads the editor at once. Zero skips the reload and instead
                // schedules EditorTask on the editor 100 ms later.
                if (miEditor.gutterWidth != 0) {
                    textEditorActivity.reloadEditor(miEditor);
                    return;
                }
                miEditor.postDelayed(new EditorTask(miEditor, (byte)1), 100L);
                return;
            }
            case 0: {
                // Each list entry carries its CharsetEntry as extra 0.
                final CharsetEntry charsetEntry = (CharsetEntry)((MenuItem2)((ArrayList)this.data).get(n)).getExtra(0);
                final ContentViewerActivity contentViewerActivity = (ContentViewerActivity)this.target;
                // A null charset falls back to CharsetHolder.defaultCharset, so the name() call
                // below always has a charset.
                if ((contentViewerActivity.charset = charsetEntry.getCharset()) == null) {
                    contentViewerActivity.charset = CharsetHolder.defaultCharset;
                }
                // The web view's encoding is set before the reload and the intent is handled
                // again, so the content is read once more with the chosen charset.
                contentViewerActivity.webView.getSettings().setDefaultTextEncodingName(contentViewerActivity.charset.name());
                contentViewerActivity.reload();
                contentViewerActivity.handleIntent(contentViewerActivity.getIntent());
                return;
            }
            case 1: {
                // Position 3 starts ActionRunnable kind 14 on its own thread and does not read the
                // string array.
                if (n == 3) {
                    new InterruptibleThread(new ActionRunnable(this, (byte)14)).start();
                    return;
                }
                final EBookReaderActivity ebookReaderActivity = (EBookReaderActivity)this.target;
                // Every other position takes the string at that index and lowercases it with
                // Locale.ROOT, for example "TXT" to "txt", so the result does not depend on the
                // device locale.
                new InterruptibleThread(new DispatchTask2(ebookReaderActivity, ebookReaderActivity.documentInfo, ((java.lang.String[])this.data)[n].toLowerCase(Locale.ROOT), (byte)6)).start();
                return;
            }
            case 2: {
                final BookmarksDrawer bookmarksDrawer = (BookmarksDrawer)this.target;
                final int itemId = ((MenuItem2)((ArrayList)this.data).get(n)).itemId;
                // Item 126 opens the tree picker with request code 118, but only when
                // FeatureFlags.isSupported() is true; otherwise the click does nothing.
                if (itemId == 126) {
                    final BrowseActivity activity = bookmarksDrawer.activity;
                    if (FeatureFlags.isSupported()) {
                        StorageAccessHelper.openTreePicker(activity, 118);
                    }
                }
                else {
                    // Each matched menu id picks one scheme. An id that matches none leaves scheme
                    // null and alias empty, and addServer is still called with them.
                    CloudScheme scheme = null;
                    java.lang.String alias = "";

                    if (itemId == ResourceIds2.menu_net_smb) { scheme = FileSystemTypes.smb; }
                    else if (itemId == ResourceIds2.menu_net_ftp) { scheme = FileSystemTypes.ftp; }
                    else if (itemId == ResourceIds2.menu_net_sftp) { scheme = FileSystemTypes.sftp; }
                    else if (itemId == ResourceIds2.menu_net_webdav) { scheme = FileSystemTypes.webdav; }
                    else if (itemId == ResourceIds2.menu_net_bt) { scheme = FileSystemTypes.bluetooth; }
                    else if (itemId == ResourceIds2.menu_net_backblaze) { scheme = FileSystemTypes.backblaze; }
                    else if (itemId == ResourceIds2.menu_net_box) { scheme = FileSystemTypes.box; }
                    else if (itemId == ResourceIds2.menu_net_terabox) { scheme = FileSystemTypes.terabox; }
                    else if (itemId == ResourceIds2.menu_net_gdrive) { scheme = FileSystemTypes.googleDrive; }
                    else if (itemId == ResourceIds2.menu_net_dropbox) { scheme = FileSystemTypes.dropbox; }
                    else if (itemId == ResourceIds2.menu_net_forshared) { scheme = FileSystemTypes.forShared; }
                    else if (itemId == ResourceIds2.menu_net_mailru) { scheme = FileSystemTypes.mailru; }
                    else if (itemId == ResourceIds2.menu_net_mediafire) { scheme = FileSystemTypes.mediaFire; }
                    else if (itemId == ResourceIds2.menu_net_mega) { scheme = FileSystemTypes.mega; }
                    else if (itemId == ResourceIds2.menu_net_onedrive_all) { scheme = FileSystemTypes.oneDrive; }
                    else if (itemId == ResourceIds2.menu_net_meo) { scheme = FileSystemTypes.meo; }
                    else if (itemId == ResourceIds2.menu_net_pcloud) { scheme = FileSystemTypes.pcloud; }
                    else if (itemId == ResourceIds2.menu_net_sugarsync) { scheme = FileSystemTypes.sugarSync; }
                    else if (itemId == ResourceIds2.menu_net_yandex) { scheme = FileSystemTypes.yandex; }
                    else if (itemId == ResourceIds2.menu_net_forsync) { scheme = FileSystemTypes.forSync; }
                    else if (itemId == ResourceIds2.menu_net_hidrive) { scheme = FileSystemTypes.hidrive; }
                    else if (itemId == ResourceIds2.menu_net_baidu) { scheme = FileSystemTypes.baidu; }
                    else if (itemId == ResourceIds2.menu_net_dlna) { scheme = FileSystemTypes.dlna; }

                    if (scheme != null) {
                        // For a known scheme, a handler is created from the scheme's protocol name
                        // and type id with fixed settings, and its address for the empty path
                        // becomes the alias.
                        alias = ConnectionManager.createHandler(StringUtils2.nameOf(scheme.protocol), scheme.typeId, true, "", true, null, false, false, 300L, null, false, null, "", 60, false, null, false).getAddress("");
                    }
                    bookmarksDrawer.addServer(null, scheme, null, alias);
                }
                return;
            }
            case 3: {
                final BookmarksDrawer bookmarksDrawer2 = (BookmarksDrawer)this.target;
                final FileInfo fileInfo = (FileInfo)this.data;
                int type;
                // Position 1 gives type 5, position 2 gives type 6, and any other position,
                // including 0, gives type 4.
                if (n == 1) {
                    type = 5;
                }
                else if (n == 2) {
                    type = 6;
                }
                else {
                    type = 4;
                }
                final Uri ringtone = bookmarksDrawer2.setAsRingtone(type, fileInfo.getDisplayPath());
                final BrowseActivity activity2 = bookmarksDrawer2.activity;
                // A non-null Uri means success: a done toast is shown and selection mode is left.
                // On failure only a failed toast is shown and the selection stays.
                if (ringtone != null) {
                    Toaster.show(activity2, StringResourceIds.done, 0, false);
                    bookmarksDrawer2.exitSelectionMode(false);
                    return;
                }
                Toaster.show(activity2, StringResourceIds.failed, 0, false);
                return;
            }
            case 4: {
                ((BookmarksDrawer)this.target).onDrawerMenuClick((MenuItem2)this.data, n);
                return;
            }
            case 5: {
                // Here target holds the path string and data holds the activity.
                final java.lang.String s = (java.lang.String)this.target;
                final BrowseActivity browseActivity = (BrowseActivity)this.data;
                if (n == 0) {
                    final BookmarksDrawer drawer = browseActivity.bookmarksDrawer;
                    if (drawer != null) {
                        try {
                            // The path is split at the first "/?" only when it is found past index
                            // 0. For example, "a/b/?x=1" gives path "a/b" and query "/?x=1"; only
                            // the path is prefix-stripped and alias-resolved, and the query is
                            // then appended unchanged.
                            int index = s.indexOf("/?");
                            java.lang.String query;
                            java.lang.String path;
                            if (index > 0) {
                                query = s.substring(index);
                                path = s.substring(0, index);
                            }
                            else {
                                query = "";
                                path = s;
                            }
                            drawer.loadPathIfNeeded(FileProvider.resolveAliasPath(MediaHelper.stripCategoryPrefix(path)) + query, null);
                        }
                        catch (final Throwable t) {
                            AppLog.errorFormat("HUB", "START", StringUtils2.describe(t));
                            Toaster.showMessage(StringResourceIds.failed);
                        }
                    }
                    return;
                }
                // Position 1 runs DrawerTask for the path on its own thread. Other positions, or a
                // missing drawer, do nothing.
                if (n == 1) {
                    final BookmarksDrawer drawer2 = browseActivity.bookmarksDrawer;
                    if (drawer2 == null) {
                        return;
                    }
                    new InterruptibleThread(new DrawerTask(drawer2, s, (byte)1)).start();
                }
                return;
            }
            case 6: {
                // The chosen item is handed to TaskRunnable5 on its own thread, so the click
                // handler returns at once.
                new InterruptibleThread(new TaskRunnable5(this, (MenuItem2)((ArrayList)this.data).get(n), (byte)5)).start();
                return;
            }
            case 7: {
                ((ListAlertDialog)this.data).dismiss();
                ((FormatContext)this.target).select(n);
                return;
            }
            case 8: {
                // Each entry carries its name string as extra 0. PreferenceActivity.applySelection
                // receives that name.
                final java.lang.String name = (java.lang.String)((MenuItem2[])this.data)[n].getExtra(0);
                final PreferenceActivity preferenceActivity = (PreferenceActivity)this.target;
                Addon.findByName(name);
                PreferenceActivity.applySelection(preferenceActivity, name);
                return;
            }
        }
    }

    /** The copy / select all popup: puts the page's (kind 0) or document's text on the clipboard. */
    @Override
    public final void onClick(final View view) {
        // The page range is half open. Kind 0 covers only the current page; otherwise it runs from
        // 0 to getPageCount().
        final SliderView sliderView = (SliderView) this.target;
        final PageProvider provider = sliderView.pageProvider;
        if (provider != null) {
            final int first = this.kind == 0 ? sliderView.getCurrentPage() : 0;
            final int last = this.kind == 0 ? first + 1 : sliderView.getPageCount();
            final StringBuilder text = new StringBuilder();
            for (int page = first; page < last; page++) {
                // Each page's text is loaded before its character count and text are read.
                provider.engine.loadTextPage(provider.handle, page);
                final String pageText = provider.engine.getText(provider.handle, page, 0,
                        provider.engine.getCharCount(provider.handle, page));
                // Empty pages are skipped, and the others are joined with a newline. For example,
                // pages "a", "" and "b" give "a\nb".
                if (!StringUtils2.isEmpty(pageText)) {
                    if (text.length() > 0) {
                        text.append('\n');
                    }
                    text.append(pageText);
                }
            }
            ViewUtils.copyToClipboard(text.toString(), null);
        }
        // The popup is toggled even when no page provider is set and nothing was copied.
        sliderView.togglePopup();
    }
}
