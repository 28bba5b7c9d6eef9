/*
 * Dialog for adding or editing a network server entry. The constructor fills the server, display
 * name, username, password, advanced and lock fields and shows or hides them according to the
 * scheme and the local and replace flags. A click on the search link opens a ScannerDialog whose
 * scanner class and scheme name depend on the current scheme. A click on OK checks the address,
 * looks for a saved server with the same address, builds the final URI and config text, and hands
 * them to an ExtractTask on a background thread before dismissing. Stored passwords carrying an
 * "enc$" prefix are decoded by the static helpers.
 */
package libs;

import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenbemex.AppImpl;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

public final class NetworkDialog extends OptionDialog {

    public final android.net.Uri originalUrl;
    public final boolean isLocal;
    public final boolean replaceOriginal;
    public final EditText serverField;
    public final EditText displayNameField;
    public final EditText usernameField;
    public final EditText passwordField;
    public final CheckBox lockCheckBox;
    public final CloudScheme scheme;
    public final EditText advancedField;
    public final DialogHost host;
    /**
     * Static, so every instance shares it: the constructor resets it, and an OK press that passes
     * the scheme checks sets it from the checkbox.
     */
    public static boolean lockChecked;
    /**
     * Blocks a second save while one is under way; each rejected input sets it back to false so
     * the user can retry, while a successful save leaves it true as the dialog closes.
     */
    public boolean submitting = false;

    public NetworkDialog(Context context,
                         boolean local,
                         android.net.Uri url,

                         final CloudScheme cloudScheme,

                         java.lang.String displayName,
                         java.lang.String username,
                         java.lang.String password,
                         java.lang.String extra,
                         boolean replaceOriginal, DialogHost dialogHost) {
        super(context, true, false);
        setContentView(UiResourceIds.dialog_network);

        lockChecked = false;

        // The title uses the scheme label when there is one; otherwise a null url means a new
        // custom entry and a non-null one means modify.
        if (cloudScheme != null) {
            setTitleText(cloudScheme.label);
        } else {
            setTitleById(url == null ? StringResourceIds.custom : StringResourceIds.modify);
        }
        this.scheme = cloudScheme;
        this.host = dialogHost;
        this.originalUrl = url;
        this.isLocal = local;
        this.replaceOriginal = replaceOriginal;

        if (cloudScheme != null) {
            final int mType = cloudScheme.icon;
            if (isLocal) {
                // The icon file is looked up under the hash of the url string, so this path needs
                // a non-null url whenever a scheme is given with the local flag.
                final int iid = StringUtils2.hashString(url.toString());
                File iconFile = UsbHelper.getInstance().getFile(iid + "");
                if (iconFile != null) {
                    final TextView title = (TextView) findViewById(ResourceIds2.dialog_title);
                    title.setGravity((ResHelper.isRightToLeft() ? Gravity.RIGHT
                            : Gravity.LEFT)
                            | Gravity.CENTER_VERTICAL);
                    final ImageView icon = (ImageView) findViewById(ResourceIds2.dialog_icon);
                    icon.setVisibility(View.VISIBLE);
                    // The icon view is made visible at once, and the file and view are handed to a
                    // separate thread so the dialog does not wait on the file.
                    new InterruptibleThread(new TaskRunnable3(iconFile,
                            icon, (byte) 1)).start();
                } else
                    setIconCode(mType);
            } else
                setIconCode(mType);
        } else
            setIconCode(0);

        final TextView searchLocal = (TextView) findViewById(ResourceIds2.network_search_local);
        searchLocal.setOnClickListener(this);
        searchLocal.setTextColor(SkinManager.getColorValue(
                "TEXT_LINK", "#000000"));
        searchLocal.setText(ResHelper.getString(StringResourceIds.search_local) + " >>");
        searchLocal.setPaintFlags(searchLocal.getPaintFlags()
                | Paint.UNDERLINE_TEXT_FLAG);
        searchLocal.setFocusable(true);
        searchLocal.setFocusableInTouchMode(true);
        searchLocal.setClickable(true);

        serverField = (EditText) findViewById(ResourceIds2.network_server);
        // These scheme types start with only the protocol prefix filled in
        if (!isLocal
                && cloudScheme != null
                && (cloudScheme.type == 5
                || cloudScheme.type == 0
                || cloudScheme.type == 3
                || cloudScheme.type == 10
                || cloudScheme.type == 11
                || cloudScheme.type == 7
                || cloudScheme.type == 47
                || cloudScheme.type == 51)) {
            java.lang.String query = cloudScheme.type == 10 ? "http"
                    : cloudScheme.type == 11 ? "https" : cloudScheme.schemeName;
            serverField.setText(query + "://");
        } else if (!isLocal && replaceOriginal
                && cloudScheme != null && cloudScheme.defaultUrl != null) {
            // A non-local replacement with a default URL starts from that URL rather than the
            // passed one.
            serverField.setText(cloudScheme.defaultUrl.toString());
        } else {
            if (url != null) {
                serverField.setText(url.toString());
            } else {
                serverField.setText("");
            }
        }

        // Focus goes to the server field for a new or edited address, and to the display name
        // field when replacing, because the server field may be locked then.
        if (!replaceOriginal) {
            serverField.requestFocus();
        }
        serverField.setHint(ResHelper.getString(StringResourceIds.uri_address));
        serverField.setOnEditorActionListener(getEditorActionListener());

        // When replacing, the address stays fixed unless the scheme is the editable one.
        if (replaceOriginal && cloudScheme != FileSystemTypes.editableScheme) {
            serverField.setEnabled(false);
        }

        displayNameField = (EditText) findViewById(ResourceIds2.network_display_name);
        displayNameField.setText(displayName);
        // The optional suffix is added to the hint only in the non-local case.
        displayNameField.setHint(ResHelper.getString(StringResourceIds.name_display)
                + (isLocal ? "" : BuilderUtil.buildOptionalSuffix(
                StringResourceIds.optional, ")", new StringBuilder(" ("))));
        displayNameField.setOnEditorActionListener(getEditorActionListener());

        if (replaceOriginal) {
            displayNameField.requestFocus();
        }

        usernameField = (EditText) findViewById(ResourceIds2.network_username);
        usernameField.setText(username);
        usernameField.setHint(ResHelper.getString(StringResourceIds.username));

        java.lang.String text = null;
        if (isLocal) {
            // Only in the local case is the stored password passed through the "enc$" decoder
            // before it is shown.
            text = decryptIfEncoded(password);
        } else {
            text = password;
        }
        passwordField = (EditText) findViewById(ResourceIds2.network_password);
        passwordField.setText(text);
        passwordField.setHint(ResHelper.getString(StringResourceIds.password));

        advancedField = (EditText) findViewById(ResourceIds2.network_advanced);
        advancedField.setText(extra);
        advancedField.setHint(ResHelper.getString(StringResourceIds.advanced_settings));
        // These three schemes take no advanced settings, so the field is hidden.
        if (cloudScheme == FileSystemTypes.bluetooth
                || cloudScheme == FileSystemTypes.scanOnlyScheme
                || cloudScheme == FileSystemTypes.plainScheme) {
            advancedField.setVisibility(View.GONE);
        }

        // Username and password are hidden when replacing and for the bluetooth and scan-only
        // schemes, while the search link stays visible for those schemes and the editable one.
        if (replaceOriginal || cloudScheme == FileSystemTypes.bluetooth
                || cloudScheme == FileSystemTypes.scanOnlyScheme) {
            if (cloudScheme != FileSystemTypes.bluetooth
                    && cloudScheme != FileSystemTypes.scanOnlyScheme
                    && cloudScheme != FileSystemTypes.editableScheme) {
                searchLocal.setVisibility(View.GONE);
            }
            usernameField.setVisibility(View.GONE);
            passwordField.setVisibility(View.GONE);
        }

        lockCheckBox = (CheckBox) findViewById(ResourceIds2.ch_optional_lock);
        if (!isLocal && cloudScheme != null && cloudScheme.lockable) {
            lockCheckBox.setTypeface(SkinManager.popupFont);
            lockCheckBox.setButtonDrawable(SkinManager.getCheckBg());
            StringBuilder label = new StringBuilder();
            BuilderUtil.appendLabel(StringResourceIds.lock, " (", label);
            lockCheckBox.setText(label.append(
                    ResHelper.getString(StringResourceIds.optional)).append(")")
                    .toString());
            lockCheckBox.setVisibility(View.VISIBLE);
        }

        setOkLabelById(StringResourceIds.save);
    }

    public static java.lang.String decryptIfEncoded(java.lang.String raw) {
        // A non-empty value starting with "enc$" has those four characters removed, the rest
        // base64-decoded and passed to decryptWithMode; any other value is returned unchanged.
        return !StringUtils2.isEmpty(raw)
                && raw.startsWith("enc$") ? ByteCodec2.decryptWithMode(HubUtils
                .base64DecodeToString(raw.substring(4)), true) : raw;
    }

    @Override
    public final boolean isReloadNeeded() {
        // The reload state lives on the activity, so these two methods read and write a flag the
        // whole activity shares.
        return activity.shown;
    }

    @Override
    public final void setReloadNeeded(boolean shown) {
        activity.shown = shown;
    }

    @Override
    public final void onClick(final View view) {
        // The keyboard is hidden for every click, before the clicked view is dispatched.
        hideKeyboard(serverField);
        if (view.getId() == ResourceIds2.network_search_local) {

            TypedDispatcher ss = new TypedDispatcher(this, (byte) 9);
            java.lang.String nullS = ResHelper.getString(StringResourceIds.scan);
            java.lang.String emptyS = ResHelper.getString(StringResourceIds.no_item);

            Class<?>[] classes;
            // Type 7 scans with FileSearchTask, type 51 with DlnaScanner, and any other scheme, or
            // none, with TaskSource.
            if (scheme != null && scheme.type == 7) {
                classes = new Class<?>[]{
                        FileSearchTask.class
                };
            } else if (scheme != null && scheme.type == 51) {
                classes = new Class<?>[]{
                        DlnaScanner.class
                };
            } else {
                classes = new Class<?>[]{
                        TaskSource.class
                };
            }

            ScannerDialog bs = new ScannerDialog(activity,
                    nullS,
                    emptyS,
                    classes,
                    true,
                    ss,
                    new java.lang.Object[]{(scheme != null
                            ? (scheme.type == 10
                            ? "http"
                            : (scheme.type == 11
                            ? "https"
                            : scheme.schemeName))
                            : "smb")});
            bs.setShowProgress(false);
            bs.setCanceledOnTouchOutside(true);
            bs.show();
            return;
        } else if (view.getId() == ResourceIds2.ok && !submitting) {
            submitting = true;
            java.lang.String url = serverField.getText().toString().trim();
            // A URL typed with a trailing slash is shortened before parsing.
            if (url.endsWith("/")) {
                url = StringHelper.trimEnds(1, 0, url);
            }
            android.net.Uri uri = null;
            try {
                uri = UriParser.parse(url);

                java.lang.String host = uri.getHost();
                // Any throw in this block, including this one for a host ending in ':' and a
                // failure from a missing host, leads to the same invalid-address toast and
                // refocuses the field.
                if (host.endsWith(":")) {
                    throw new Exception();
                }
            } catch (Throwable ex) {
                submitting = false;
                AppLog.errorTagged("NetworkDialog", url);
                Toaster.show(activity, StringResourceIds.uri_address, Toast.LENGTH_SHORT, false);
                serverField.requestFocus();
                return;
            }

            java.lang.String scheme = UrlParams.getScheme(uri);
            // An address without a scheme is rejected with the invalid-scheme toast.
            if (scheme == null || StringUtils2.isEmpty(scheme)) {
                submitting = false;
                Toaster.show(activity, StringResourceIds.scheme_not_valid, Toast.LENGTH_SHORT, false);
                return;
            }

            java.lang.String host;
            final java.lang.String d = uri.toString();
            HashMap typeCache = CloudDetector.hostCache;
            android.net.Uri parsed_uri = UriParser.parse(d);
            int type = CloudDetector.resolveCloud(parsed_uri);
            // A cloud type of 53 from the detector is rejected the same way as a missing scheme.
            if (type == 53) {
                submitting = false;
                Toaster.show(activity, StringResourceIds.scheme_not_valid, Toast.LENGTH_SHORT, false);
                return;
            }

            lockChecked = lockCheckBox != null && lockCheckBox.isChecked();

            boolean local = "file".equalsIgnoreCase(scheme);
            DialogHost h = this.host;
            boolean localStatic = this.isLocal;
            if (local) {
                java.lang.String vp = StringUtils2.normalizePath(url.substring(7), false);
                if (!ConnectionManager.get(vp).isValidPath(vp)) {
                    submitting = false;
                    Toaster.show(activity, StringResourceIds.uri_address, Toast.LENGTH_SHORT, false);
                    serverField.requestFocus();
                    return;
                }
                // Outside the local case, a local path already saved as a server is refused.
                if (!localStatic && AppImpl.appState.findServer(14, vp) != null) {
                    submitting = false;
                    Toaster.show(activity,
                            StringResourceIds.server_exists_prompt,
                            Toast.LENGTH_SHORT,
                            false);
                    return;
                }
                android.net.Uri newUrl = UriParser
                        .parse(vp);
                // The display name is derived from the path itself, and the task gets empty user,
                // password and config strings because a local folder needs none.
                java.lang.String name = StringUtils2.capitalizeWords(StringUtils2.normalizeForUri(vp, false, false));
                ExtractTask eTask = new ExtractTask((BookmarksDrawer) h.drawer,
                        newUrl,
                        name,
                        "",
                        "",
                        "",
                        h.flag,
                        (MenuItem2) h.menuItem,
                        (android.net.Uri) h.url,
                        h.gridView);
                Thread mThread = new InterruptibleThread(eTask);
                mThread.start();
                // The dialog closes as soon as the task thread starts, without waiting for it to
                // finish.
                dismiss();
                return;
            } else {
                host = uri.getHost();
                if (StringUtils2.isEmpty(host)) {
                    submitting = false;
                    Toaster.show(activity, StringResourceIds.uri_address, Toast.LENGTH_SHORT, false);
                    serverField.requestFocus();
                    return;
                }
                // A server's port is part of its address: the connection reads it there.
                if (uri.getPort() > 0) {
                    host = host + ":" + uri.getPort();
                }
            }

            java.lang.String path = uri.getPath();
            java.lang.String user = usernameField.getText().toString().trim();
            java.lang.String pass = passwordField.getText().toString();
            java.lang.String name = displayNameField.getText().toString().trim();
            java.lang.String extra = advancedField.getText().toString().trim();
            // The saved URI keeps only the lowercased scheme and host (with any port). A non-root path is carried
            // in the config as "remote=" instead.
            android.net.Uri finalUri = UriParser.parse(scheme.toLowerCase(Locale.ROOT), host,
                    null,
                    null,
                    null);
            // In the local case a replacement keeps the original URI, and a duplicate check runs
            // only when the host differs from both the original authority and host.
            if (localStatic) {
                if (replaceOriginal) {
                    finalUri = originalUrl;
                }
                if (!host.equals(originalUrl.getAuthority())
                        && !host.equals(originalUrl.getHost())) {
                    AppLog.errorTagged("NetworkDialog", host + " <> " + originalUrl.getHost());
                    ProfileEntry existing = AppImpl.appState.findServer(14,
                            StringUtils2.toCanonicalString(finalUri));
                    if (existing != null) {
                        submitting = false;
                        Toaster.show(activity,
                                StringResourceIds.server_exists_prompt,
                                Toast.LENGTH_SHORT,
                                false);
                        return;
                    }
                }
            } else {
                // Prefix the host with a counter until no saved server uses the address
                int counter = 1;
                while (AppImpl.appState.findServer(14,
                        StringUtils2.toCanonicalString(finalUri)) != null) {
                    counter++;
                    finalUri = UriParser.parse(scheme.toLowerCase(Locale.ROOT), counter
                            + "@" + host, null, null, null);
                }
            }

            java.lang.String config = ConnectionManager.get(finalUri.toString())
                    .getOptions(extra);
            // Any existing "remote=" line is cut out and a new one carrying the path is put first.
            // For example, config "a=1\nremote=/x\nb=2" with path "/share" becomes
            // "remote=/share\na=1\n\nb=2". If the old remote line is the last one, end is -1 and
            // everything from "remote=" on is dropped.
            if (!StringUtils2.isEmpty(path) && !"/".equals(path)) {
                int pos = config.indexOf("remote=");
                if (pos >= 0) {
                    java.lang.String nc = config.substring(0, pos);
                    int end = config.indexOf("\n", pos);
                    if (end > 0) {
                        nc = nc + config.substring(end);
                    }
                    config = nc.trim();
                }
                config = CommonUtils.concatFour("remote=", path, "\n", config);
            }
            // The drawer, flag, menu item, url and grid view come from the dialog host and are
            // passed through unchanged, so the task updates the same screen that opened the
            // dialog.
            ExtractTask eTask = new ExtractTask((BookmarksDrawer) h.drawer,
                    finalUri,
                    name,
                    user,
                    pass,
                    config,
                    h.flag,
                    (MenuItem2) h.menuItem,
                    (android.net.Uri) h.url,
                    h.gridView);
            final Thread thread = new InterruptibleThread(eTask);
            thread.start();


        }
        // Reached after a successful save and for any other clicked view, including an OK press
        // while a save is already running.
        dismiss();
    }

    /**
     * The password a connection keeps in its pinned field: as the dialog saved it (the store
     * decrypts it on loading), or "enc$"-encoded as {@link #decryptIfEncoded} reads it.
     */
    public static String decodePassword(String pinned) {
        // All three public decoders end up in decryptIfEncoded, so they share its "enc$" rule.
        return decryptIfEncoded(pinned);
    }

    /** Same as {@link #decodePassword}. */
    public static String decryptPassword(String pinned) { return decodePassword(pinned); }

    /** Same as {@link #decodePassword}. */
    public static String decrypt(String pinned) { return decodePassword(pinned); }
}
