/*
 * Provides the settings page for the app's FTP, HTTP, SFTP, SMB and DLNA servers, plus static
 * helpers that the server services use to read settings and post their notification. Settings live
 * in the "ServersConfig" preferences, one key per setting with a prefix for each server type, and
 * pass through getSetting and saveSetting. Accounts are stored as a '|'-separated list of encoded
 * records, each made of newline-joined fields. handleIntent takes the server type from the
 * launching component and fills the widgets from saved values. onInputChanged, applyChanges and
 * handleListClick all call scheduleUpdate, so updateRunnable saves once edits pause for 800 ms.
 * showNotification posts the notification with stop and settings actions and an optional QR code,
 * then gives the address to every registered listener; notifyListeners sends them an empty address
 * instead.
 */
package com.fenbemex.activities;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbemex.services.TileServiceFTP;
import com.fenbemex.services.TileServiceHTTP;
import com.fenbemex.services.TileServiceSFTP;
import com.fenbemex.services.TileServiceSMB;
import com.fenbemex.widgets.MiButton;
import com.fenbemex.widgets.MiCombo;
import com.fenbemex.widgets.MiEditText;
import com.fenbemex.widgets.MiScrollView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import libs.BufferSource;
import libs.InterruptibleThread;
import libs.PageActivity;
import libs.MessageDialog;
import libs.CheckedChangeHandler;
import libs.DispatchTask;
import libs.DialogButtonListener;
import libs.UsbHelper;
import libs.ConfigItemClickListener;
import libs.NetworkUtils;
import libs.AppSettings;
import libs.DismissListener;
import libs.ServerIconTask;
import libs.AccountDeleteListener;
import libs.ServerConfigClickListener;
import libs.ValuePickerListener;
import libs.StorageRegistry;
import libs.ShareUtils;
import libs.ByteUtils2;
import libs.ServerSaveClickListener;
import libs.ResHelper;
import libs.ImageUtils;
import libs.HttpServerHelper;
import libs.Asn1Tag;
import libs.ServerManager;
import libs.ConfigChangeWatcher;
import libs.DlnaTileService;
import libs.HashKey;
import libs.ByteCodec2;
import libs.BitmapHolder;
import libs.ScreenUtil;
import libs.QrCodeEncoder;
import libs.DrawableIds;
import libs.Action3;
import libs.ViewIds;
import libs.LayoutIds;
import libs.SkinManager;
import libs.AppContext;
import libs.ViewUtils;
import libs.RenameKeys;
import libs.MultiTextWatcher;
import libs.StringResourceIds;
import libs.CharacterFilter;
import libs.StringUtils2;
import libs.OptionDialog;
import libs.NotificationHelper;
import libs.AppLog;
import libs.FeatureFlags;
import libs.BuilderUtil;
import libs.MethodCache;
import libs.DecodeOptions;
import libs.MenuItem2;

/**
 * Shows one server's settings at a time; serverType picks which widgets are visible and which
 * preference prefix is read. handleIntent rebuilds the whole page on create and on each new
 * intent.
 */
public class ConfigServerActivity extends PageActivity {
   /**
    * Holds the registered Action3 callbacks, each invoked as (TRUE, type, address). Every loop
    * here holds the array's own monitor, so any code that adds or removes entries must take the
    * same lock to avoid changing the array during a loop.
    */
   public static final SparseArray listeners = new SparseArray();
   public static boolean itemBusy;
   /**
    * One click handler serves the header, Add, keystore, certificate and shortcut links; the stop
    * button gets its own instance built with a different selector byte.
    */
   public final ServerConfigClickListener clickListener = new ServerConfigClickListener(this, (byte)0);
   /**
    * One handler serves the start-on-boot, TLS, TLS 1.3 and QR-code check boxes. Each box is
    * checked before this handler is attached, so filling the page does not fire it.
    */
   public final CheckedChangeHandler checkListener = new CheckedChangeHandler(this, (byte)0);
   /**
    * Caption of row 0 of the IP combo, the automatic choice, whose value is empty.
    */
   public final String autoLabel;
   /**
    * Shared by the index, port, timeout, passive port and passive IP fields.
    */
   public final MultiTextWatcher textWatcher;
   /**
    * Saves the pending edits; scheduleUpdate posts it with a delay, and saveSettings runs it at
    * once.
    */
   public final DispatchTask updateRunnable;
   /**
    * Accounts of the current server type, loaded in handleIntent. refreshAccountList shows this
    * list, and saveAccounts writes all of it back.
    */
   public ArrayList accounts;
   public String customKey;
   /**
    * Port shown when none is saved, set per type in handleIntent. A type outside 0–4 leaves it
    * unchanged.
    */
   public String defaultPort;
   public MiEditText indexEdit;
   public MiEditText portEdit;
   public MiEditText timeoutEdit;
   public MiEditText pasvPortEdit;
   public MiEditText pasvIpEdit;
   public MiCombo authCombo;
   public MiCombo accountsCombo;
   public MiCombo ipCombo;
   /**
    * 0 is FTP, 1 HTTP, 2 SFTP, 3 SMB and 4 DLNA, matching typeName. It is set from the launching
    * tile and kept by any later intent that names no tile.
    */
   public byte serverType;
   public CheckBox startOnBootBox;
   public CheckBox tlsBox;
   public CheckBox tls13Box;
   public CheckBox qrCodeBox;
   public ImageView qrImage;
   public boolean qrEnabled;
   public MiCombo sslModeCombo;
   public boolean pendingState;

   {
      // The instance initializer runs before each constructor body, so these final fields exist
      // before onCreate calls handleIntent.
      StringBuilder sb = new StringBuilder();
      BuilderUtil.appendRes(StringResourceIds.ip, " (", sb);
      this.autoLabel = BuilderUtil.appendResAndBuild(StringResourceIds.auto, ")", sb);
      this.textWatcher = new MultiTextWatcher(this, (byte)2);
      this.updateRunnable = new DispatchTask(this, (byte)5);
   }

   /**
    * Writes with commit, which returns only once the value is stored. Example: key "port" with
    * type 2 becomes "sftpserver_port". Types outside 0–4 share the "btserver_" prefix.
    */
   public static void saveSetting(String key, int type, String value) {
      SharedPreferences.Editor editor = AppSettings.getPreferences("ServersConfig").edit();
      // settings are stored per server type under a type prefix
      editor.putString((type == 4 ? "dlnaserver_" : (type == 0 ? "ftpserver_" : (type == 2 ? "sftpserver_" : (type == 3 ? "smbserver_" : (type == 1 ? "httpserver_" : "btserver_"))))) + key, value);
      editor.commit();
   }

   /**
    * Gives the lower-case name used for the stop intent and in log lines; an unknown type gives
    * "XXX".
    */
   public static String typeName(int type) {
      return type == 0 ? "ftp" : (type == 2 ? "sftp" : (type == 3 ? "smb" : (type == 1 ? "http" : (type == 4 ? "dlna" : "XXX"))));
   }

   /**
    * Tells each listener that the server of this type has no address, by passing "" where
    * showNotification passes the real address. Unlike showNotification, this method does not catch
    * an exception thrown by a listener, so one throwing listener ends the loop and the exception
    * reaches the caller.
    */
   public static void notifyListeners(int type) {
      synchronized (listeners) {
         for(int i = 0; i < listeners.size(); ++i) {
            ((Action3)listeners.valueAt(i)).invoke(Boolean.TRUE, type, "");
         }
      }
   }

   /**
    * Decodes the value with ByteCodec2 and splits it on newlines. Only a result of exactly three
    * parts is returned; an empty value, or one that decodes to two or four lines, gives null.
    */
   public static String[] parseTriple(String value) {
      if (StringUtils2.isEmpty(value)) {
         return null;
      }

      String[] parts = StringUtils2.split(ByteCodec2.decode(value, true), 0, "\n");
      return parts.length == 3 ? parts : null;
   }

   /**
    * Only a single account yields a subtitle; with two or more the result is "". loadAccounts
    * always returns at least one account. For one account whose text is "bob", non-DLNA types give
    * the localized username label, ": bob | ", and then the account's label; DLNA gives the label
    * alone.
    */
   public static String buildSubtitle(int type) {
      String subtitle = "";
      ArrayList accounts = loadAccounts(type);
      int size = accounts.size();
      if (size == 1) {
         if (type != 4) {
            subtitle = subtitle + ResHelper.getString(StringResourceIds.username) + ": " + ((HashKey)accounts.get(0)).text + " | ";
         }

         subtitle = subtitle + ((HashKey)accounts.get(0)).label;
         return subtitle;
      } else {
         return "";
      }
   }

   /**
    * Builds and shows the notification of a running server, then passes its address to every
    * listener. Any failure while building or showing the notification is logged and swallowed, so
    * the calling service keeps running, possibly with no notification.
    */
   public static void showNotification(Service service, String address, Intent intent, int titleRes, int type, boolean showQr) {
      try {
         // Opens the given intent when the notification body or its settings action is tapped.
         PendingIntent contentIntent = PendingIntent.getActivity(service, 0, intent, ViewUtils.pendingIntentFlags(134217728));
         String subtitle = buildSubtitle(type);
         // An empty subtitle becomes null, so no content line is shown.
         String contentText = StringUtils2.isEmpty(subtitle) ? null : subtitle;
         // Without builder support the content intent goes straight in here. With builder support
         // null is passed, and the same intent is reached only through the settings action below.
         Object builder = NotificationHelper.build(service, DrawableIds.notification_server, address, ResHelper.getString(titleRes), contentText, null, false, true, false, FeatureFlags.supportsBuilder() ? null : contentIntent, 0, true, false, "CH_SERVER");
         if (FeatureFlags.supportsBuilder()) {
            BufferSource settingsAction = new BufferSource(DrawableIds.ntf_settings, ResHelper.getString(StringResourceIds.settings), contentIntent, (byte)9);
            // Formats stop_x with an empty argument, so the action label carries no server name.
            String stopText = ResHelper.format(StringResourceIds.stop_x, ResHelper.currentLocale, new Object[]{""});
            // Stop asks the receiver to stop the server of this type, as the SFTP widget does.
            Intent stopIntent = ServerManager.buildServerIntent(AppContext.context, Boolean.TRUE, typeName(type));
            // This id is used three times: as the stop intent's request code, as the notification
            // id below, and as the extra that handleIntent puts on tile launches. The per-type
            // values must agree everywhere, and unknown types fall back to 132468.
            PendingIntent stopPending = PendingIntent.getBroadcast(AppContext.context, type == 4 ? 132467 : (type == 0 ? 132465 : (type == 2 ? 132469 : (type == 3 ? 132472 : (type == 1 ? 132466 : 132468)))), stopIntent, ViewUtils.pendingIntentFlags(134217728));
            NotificationHelper.addActions(builder, new BufferSource(DrawableIds.ntf_stop, stopText, stopPending, (byte)9), settingsAction);
            String subText = ResHelper.getString(titleRes);
            if (FeatureFlags.supportsBuilder()) {
               ((Notification.Builder)builder).setSubText(subText);
            }

            if (FeatureFlags.supportsBuilder()) {
               ((Notification.Builder)builder).setContentTitle(address);
            }

            // The QR image of the address becomes the large icon. loadQrBitmap runs on the calling
            // thread and may write the cache file here.
            if (showQr) {
               Bitmap qrBitmap = loadQrBitmap(address);
               if (qrBitmap != null && FeatureFlags.supportsLargeIcon()) {
                  ((Notification.Builder)builder).setLargeIcon(qrBitmap);
               }
            }
         }

         // Uses the same per-type id as the stop request code above and as the extra set by
         // handleIntent.
         NotificationHelper.show(service, type == 4 ? 132467 : (type == 0 ? 132465 : (type == 2 ? 132469 : (type == 3 ? 132472 : (type == 1 ? 132466 : 132468)))), builder, FeatureFlags.supportsForegroundType() ? 1 : 0);

         // A throwing listener ends this loop, but the exception is caught here, so the info log
         // below still runs.
         synchronized (listeners) {
            try {
               for(int i = 0; i < listeners.size(); ++i) {
                  ((Action3)listeners.valueAt(i)).invoke(Boolean.TRUE, type, address);
               }
            } catch (Throwable e) {
               AppLog.warn("ServersConfig", "LISTENER", StringUtils2.stackTrace(e));
            }

         }

         AppLog.info("ServersConfig", "Type:" + typeName(type).toUpperCase(Locale.ENGLISH) + " IP:" + address);
      } catch (Throwable e) {
         AppLog.error("ServersConfig", StringUtils2.stackTrace(e));
      }

   }

   /**
    * Reads the accounts of one type. The result is never empty and holds no duplicates.
    */
   public static ArrayList loadAccounts(int type) {
      ArrayList result = new ArrayList();
      // Entries are separated by '|'. Each entry decodes to newline-separated fields in the order
      // saveAccounts writes them.
      ArrayList entries = StringUtils2.splitToList('|', 0, 0, getSetting(type, "accounts"));

      for(Iterator iterator = entries.iterator(); iterator.hasNext(); ) {
         String entry = (String)iterator.next();
         String[] parts = StringUtils2.split(ByteCodec2.decode(entry, true), 0, "\n");
         HashKey account;
         // Five fields: the record gets the default working dir and an empty public key. Six:
         // field 5 (0-based) is the working dir. Seven or more: field 6 is the public key and any
         // extra fields are ignored. Fewer than five: the entry is skipped.
         if (parts.length == 5) {
            account = new HashKey(parts[0], parts[1], Boolean.parseBoolean(parts[2]), StorageRegistry.defaultWorkingDir(), Boolean.parseBoolean(parts[3]), Boolean.parseBoolean(parts[4]), "");
         } else if (parts.length == 6) {
            account = new HashKey(parts[0], parts[1], Boolean.parseBoolean(parts[2]), parts[5], Boolean.parseBoolean(parts[3]), Boolean.parseBoolean(parts[4]), "");
         } else if (parts.length >= 7) {
            account = new HashKey(parts[0], parts[1], Boolean.parseBoolean(parts[2]), parts[5], Boolean.parseBoolean(parts[3]), Boolean.parseBoolean(parts[4]), parts[6]);
         } else {
            continue;
         }

         // Duplicates are judged by HashKey equality; the first occurrence is kept.
         if (!result.contains(account)) {
            result.add(account);
         }
      }

      // An empty setting, or one in which no entry is readable, yields a single "Admin" account
      // with an empty second field, so callers never receive an empty list.
      if (result.size() == 0) {
         result.add(new HashKey("Admin", "", false, StorageRegistry.defaultWorkingDir(), false, false, ""));
      }

      return result;
   }

   /**
    * Returns the saved port, or the type's default when none is saved: 2121 for FTP, 8181 for
    * HTTP, 2222 for SFTP, RenameKeys.smbPort for SMB and 9191 for DLNA. Example: type 2 with no
    * saved port parses "2222".
    */
   public static int getPort(int type) {
      String port = getSetting(type, "port");
      if (StringUtils2.isEmpty(port)) {
         if (type != 0) {
            if (type != 1) {
               if (type != 2) {
                  if (type != 3) {
                     if (type == 4) {
                        port = "9191";
                     }
                  } else {
                     port = RenameKeys.smbPort;
                  }
               } else {
                  port = "2222";
               }
            } else {
               port = "8181";
            }
         } else {
            port = "2121";
         }
      }

      return AppContext.parseInt(-1, port);
   }

   /**
    * Never returns null. A missing key gives "", which callers treat as unset and replace with
    * their own defaults.
    */
   public static String getSetting(int type, String key) {
      String value = AppSettings.getPreferences("ServersConfig").getString((type == 4 ? "dlnaserver_" : (type == 0 ? "ftpserver_" : (type == 2 ? "sftpserver_" : (type == 3 ? "smbserver_" : (type == 1 ? "httpserver_" : "btserver_"))))) + key, (String)null);
      String result;
      if (value != null) {
         result = value;
      } else {
         result = "";
      }

      return result;
   }

   /**
    * Caches the QR image for a content string as a file in the share temp dir, named after
    * StringUtils2.hash of the content, so repeated calls for the same address reuse one file. On a
    * hit the file is decoded and returned. If decoding yields null, the method encodes again and
    * overwrites the file.
    */
   public static Bitmap loadQrBitmap(String content) {
      File file;
      Bitmap bitmap;
      try {
         file = new File(ShareUtils.tempDir(), "qr-code-" + StringUtils2.hash(content));
         BitmapHolder cached;
         if (file.exists()) {
            cached = ImageUtils.decodeFile(new DecodeOptions(), file, ImageUtils.defaultConfig, 0);
         } else {
            cached = null;
         }

         if (cached != null) {
            return cached.bitmap;
         }

         // Encodes a new image at ScreenUtil.padding2. A null result returns null and leaves the
         // cache untouched.
         bitmap = QrCodeEncoder.encode(ScreenUtil.padding2, content);
         if (bitmap == null) {
            return null;
         }
      } catch (Throwable e) {
         AppLog.error("ServersConfig", StringUtils2.stackTrace(e));
         return null;
      }

      // The stream is closed in finally. If writing throws, the method logs the error and returns
      // null, even though the bitmap was already built.
      FileOutputStream out = null;
      try {
         try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
         } finally {
            ByteUtils2.closeStream(out);
         }

         return bitmap;
      } catch (Throwable e) {
         AppLog.error("ServersConfig", StringUtils2.stackTrace(e));
         return null;
      }
   }

   /**
    * Returns the current address of this page's server type, read from static fields. An unknown
    * type gives "", and handleIntent then shows no QR image.
    */
   public final String getQrContent() {
      byte type = this.serverType;
      String content;
      if (type == 4) {
         content = Asn1Tag.dlnaServerUrl;
      } else if (type == 0) {
         content = Asn1Tag.ftpServerUrl;
      } else if (type == 2) {
         content = UsbHelper.address;
      } else if (type == 3) {
         content = Asn1Tag.address;
      } else if (type == 1) {
         content = HttpServerHelper.serverUrl;
      } else {
         content = "";
      }

      return content;
   }

   /**
    * Resolves the server type, then rebuilds the page from saved settings. Because onCreate and
    * onNewIntent both call it, every widget and listener is set up again on each call.
    */
   public final void handleIntent(Intent intent) {
      Bundle extras = intent.getExtras();
      if (extras != null) {
         // Takes the first extra whose value is a ComponentName; that component decides the server
         // type below.
         Iterator iterator = extras.keySet().iterator();
         Object value = null;
         boolean found = false;

         while(iterator.hasNext()) {
            value = extras.get((String)iterator.next());
            if (value instanceof ComponentName) {
               found = true;
               break;
            }
         }

         // With no component, only an intent carrying a positive appWidgetId goes on, and it keeps
         // the current serverType; any other intent closes the page.
         if (!found) {
            if (extras.getInt("appWidgetId", 0) <= 0) {
               this.finishPage();
               return;
            }
         } else {
            String className = ((ComponentName)value).getClassName();
            // Each tile class sets the type, the title and an appWidgetId equal to that type's
            // notification id. Example: TileServiceSFTP gives type 2, the SFTP title with "/SSH"
            // removed, and 132469. A class that matches none closes the page. Without tile support
            // the component is ignored and serverType is kept.
            if (FeatureFlags.supportsTiles()) {
               if (DlnaTileService.class.getName().equalsIgnoreCase(className)) {
                  this.serverType = 4;
                  this.setTitle(ResHelper.getString(StringResourceIds.dlna_server));
                  intent.putExtra("appWidgetId", 132467);
               } else if (TileServiceFTP.class.getName().equalsIgnoreCase(className)) {
                  this.serverType = 0;
                  this.setTitle(ResHelper.getString(StringResourceIds.ftp_server));
                  intent.putExtra("appWidgetId", 132465);
               } else if (TileServiceHTTP.class.getName().equalsIgnoreCase(className)) {
                  this.serverType = 1;
                  this.setTitle(ResHelper.getString(StringResourceIds.http_server));
                  intent.putExtra("appWidgetId", 132466);
               } else if (TileServiceSFTP.class.getName().equalsIgnoreCase(className)) {
                  this.serverType = 2;
                  this.setTitle(ResHelper.getString(StringResourceIds.sftp_server).replace("/SSH", ""));
                  intent.putExtra("appWidgetId", 132469);
               } else {
                  if (!TileServiceSMB.class.getName().equalsIgnoreCase(className)) {
                     this.finishPage();
                     return;
                  }

                  this.serverType = 3;
                  this.setTitle(ResHelper.getString(StringResourceIds.smb_server));
                  intent.putExtra("appWidgetId", 132472);
               }
            }
         }
      }

      this.setResult(0);
      this.setContentView(LayoutIds.page_config_server);
      MiScrollView scrollView = (MiScrollView)this.findViewById(ViewIds.main_page);
      scrollView.setDrawShadow(true);
      int exitRes = StringResourceIds.exit;
      ServerConfigClickListener listener = this.clickListener;
      this.setupHeader(false, listener, exitRes);
      this.applyTheme();
      int primaryColor = SkinManager.getColor("TEXT_GRID_PRIMARY", "#000000");
      int hintColor = SkinManager.getColor("TEXT_EDIT_BOX_HINT", "#000000");
      int linkColor = SkinManager.getColor("TEXT_LINK", "#000000");
      int textSize = ScreenUtil.textSize;
      byte type = this.serverType;
      boolean isDlna = type == 4;
      boolean isHttp = type == 1;
      boolean isFtp = type == 0;
      boolean isSftp = type == 2;
      boolean isSmb = type == 3;

      // Settings are read once here. The widgets show these values, and updateRunnable saves edits
      // later.
      this.accounts = loadAccounts(type);
      this.customKey = getSetting(this.serverType, "custom_key");
      String auth = getSetting(this.serverType, "auth");
      String sslMode = getSetting(this.serverType, "ssl_mode");
      // An unset SSL mode counts as "1", which the FTP combo shows as Explicit.
      if (StringUtils2.isEmpty(sslMode)) {
         sslMode = "1";
      }

      // Picks the default port per type, with the same values getPort uses.
      byte currentType = this.serverType;
      if (currentType != 0) {
         if (currentType != 1) {
            if (currentType != 2) {
               if (currentType != 3) {
                  if (currentType == 4) {
                     this.defaultPort = "9191";
                  }
               } else {
                  this.defaultPort = RenameKeys.smbPort;
               }
            } else {
               this.defaultPort = "2222";
            }
         } else {
            this.defaultPort = "8181";
         }
      } else {
         this.defaultPort = "2121";
      }

      String savedPort = getSetting(currentType, "port");
      String port = StringUtils2.isEmpty(savedPort) ? this.defaultPort : savedPort;
      String savedTimeout = getSetting(this.serverType, "timeout");
      // The timeout falls back to "300" when it is unset or contains anything but digits.
      String timeout = StringUtils2.isEmpty(savedTimeout) || !TextUtils.isDigitsOnly(savedTimeout) ? "300" : savedTimeout;
      String savedPasvPort = getSetting(this.serverType, "pasv_port");
      // FTP shows 30000 when no passive port is saved; other types keep the saved text, which is
      // "" when unset.
      String pasvPort = StringUtils2.isEmpty(savedPasvPort) && isFtp ? "30000" : savedPasvPort;
      String pasvIp = getSetting(this.serverType, "pasv_ip");
      String ip = getSetting(this.serverType, "ip");
      String ipName = getSetting(this.serverType, "ip_name");
      ArrayList ipItems = new ArrayList();
      ipItems.add(new MenuItem2(0, (Drawable)null, this.autoLabel, ""));
      HashMap addresses = NetworkUtils.getAddresses();
      int index = 0;
      int selectedIp = 0;

      for(String address : (Set<String>)addresses.keySet()) {
         int next = index + 1;
         ipItems.add(new MenuItem2(index, (Drawable)null, address, (CharSequence)addresses.get(address)));
         if (!address.equals(ip)) {
            String name = (String)addresses.get(address);
            if (!StringUtils2.isEmpty(name) && name.equalsIgnoreCase(ipName)) {
               selectedIp = next;
            }
         } else {
            selectedIp = next;
         }

         index = next;
      }

      // With no match, including a saved address that no longer exists, both keys are cleared, so
      // the stored choice becomes the automatic one.
      if (selectedIp <= 0) {
         saveSetting("ip", this.serverType, "");
         saveSetting("ip_name", this.serverType, "");
      }

      String tlsSetting = getSetting(this.serverType, "tls");
      // Only the literal "true" checks the TLS box; an unset value leaves it unchecked for every
      // type.
      boolean tls = (isFtp && tlsSetting.isEmpty() ? "false" : tlsSetting).equals("true");

      MiEditText indexView = this.indexEdit = (MiEditText)this.findViewById(ViewIds.index_page);
      MultiTextWatcher watcher = this.textWatcher;
      // Only HTTP shows the index-page field. The text is set before the watcher is attached, so
      // filling it schedules no save.
      if (isHttp) {
         String indexPage = getSetting(this.serverType, "index");
         this.indexEdit.setText(indexPage);
         this.indexEdit.setHint("index.html");
         this.indexEdit.setTextColor(primaryColor);
         this.indexEdit.setMinLines(2);
         this.indexEdit.addTextChangedListener(watcher);
      } else {
         indexView.setVisibility(8);
      }

      // Only HTTP shows the auth combo.
      MiCombo combo = this.authCombo = (MiCombo)this.findViewById(ViewIds.auth);
      if (isHttp) {
         String[] authModes = new String[]{ResHelper.getString(StringResourceIds.none).toUpperCase(Locale.ROOT), "BASIC", "DIGEST"};
         this.authCombo.setItemsArray(authModes, new ConfigItemClickListener(this, (byte)1));
         int authIndex;
         // An empty value or "0" selects NONE and "1" selects BASIC. Anything else selects
         // DIGEST.
         if (StringUtils2.isEmpty(auth) || "0".equals(auth)) {
            authIndex = 0;
         } else if ("1".equals(auth)) {
            authIndex = 1;
         } else {
            authIndex = 2;
         }

         this.authCombo.setSelection(authIndex);
         this.authCombo.setTextColor(primaryColor);
      } else {
         combo.setVisibility(8);
      }

      // Must be assigned before refreshAccountList runs, because that method fills this combo.
      this.accountsCombo = (MiCombo)this.findViewById(ViewIds.accounts);
      this.accountsCombo.setTextColor(primaryColor);
      this.refreshAccountList();
      TextView textView = (TextView)this.findViewById(ViewIds.add_account);
      textView.setTypeface(null, 1);
      textView.setTextColor(linkColor);
      float size = (float)textSize;
      textView.setTextSize(0, size);
      textView.setText(ResHelper.getString(StringResourceIds.add));
      textView.setOnClickListener(listener);
      if (isDlna) {
         textView.setVisibility(8);
      }

      textView = (TextView)this.findViewById(ViewIds.custom_key);
      textView.setTypeface(null, 1);
      textView.setTextColor(linkColor);
      textView.setTextSize(0, size);
      textView.setText(ResHelper.getString(StringResourceIds.keystore));
      textView.setOnClickListener(listener);
      // The keystore and certificate links are hidden for SMB and DLNA.
      if (isSmb || isDlna) {
         textView.setVisibility(8);
      }

      textView = (TextView)this.findViewById(ViewIds.certificate);
      textView.setTypeface(null, 1);
      textView.setTextColor(linkColor);
      textView.setTextSize(0, size);
      textView.setText(ResHelper.getString(StringResourceIds.certificate));
      textView.setOnClickListener(listener);
      if (isSmb || isDlna) {
         textView.setVisibility(8);
      }

      // Each field gets its text before the shared watcher is attached, so filling the page
      // schedules no save.
      this.portEdit = (MiEditText)this.findViewById(ViewIds.port);
      this.portEdit.setTextColor(primaryColor);
      this.portEdit.setHint(ResHelper.getString(StringResourceIds.port));
      this.portEdit.setText(port);
      this.portEdit.addTextChangedListener(watcher);
      this.timeoutEdit = (MiEditText)this.findViewById(ViewIds.timeout);
      this.timeoutEdit.setTextColor(primaryColor);
      this.timeoutEdit.setHint(ResHelper.getString(StringResourceIds.timeout));
      this.timeoutEdit.setText(timeout);
      this.timeoutEdit.addTextChangedListener(watcher);
      this.pasvPortEdit = (MiEditText)this.findViewById(ViewIds.pasv_port);
      this.pasvPortEdit.setTextColor(primaryColor);
      this.pasvPortEdit.setHint(ResHelper.getString(StringResourceIds.pasv_port));
      this.pasvPortEdit.setText(pasvPort);
      this.pasvPortEdit.addTextChangedListener(watcher);
      this.pasvIpEdit = (MiEditText)this.findViewById(ViewIds.pasv_ip);
      this.pasvIpEdit.setTextColor(primaryColor);
      this.pasvIpEdit.setHint(ResHelper.getString(StringResourceIds.pasv_ip));
      this.pasvIpEdit.setText(pasvIp);
      this.pasvIpEdit.addTextChangedListener(watcher);
      // Only FTP shows the passive port and IP fields.
      if (!isFtp) {
         this.findViewById(ViewIds.pasv_container).setVisibility(8);
      }

      // Only the literal "true" turns on start-on-boot.
      boolean startOnBoot = getSetting(this.serverType, "start_on_boot").equals("true");
      this.startOnBootBox = (CheckBox)this.findViewById(ViewIds.start_on_boot);
      this.startOnBootBox.setButtonDrawable(SkinManager.checkBoxDrawable());
      this.startOnBootBox.setText(ResHelper.getString(StringResourceIds.start_on_boot));
      this.startOnBootBox.setTextColor(hintColor);
      this.startOnBootBox.setTextSize(0, ScreenUtil.textSize);
      this.startOnBootBox.setChecked(startOnBoot);
      CompoundButton bootButton = this.startOnBootBox;
      CheckedChangeHandler checkHandler = this.checkListener;
      bootButton.setOnCheckedChangeListener(checkHandler);
      this.ipCombo = (MiCombo)this.findViewById(ViewIds.ip);
      this.ipCombo.setTextColor(primaryColor);
      // Items are set before the selection, because the row index computed above refers to this
      // list.
      this.ipCombo.setItems(ipItems, new ConfigItemClickListener(this, (byte)2));
      this.ipCombo.setSelection(selectedIp);
      this.ipCombo.setTextColor(primaryColor);
      this.tlsBox = (CheckBox)this.findViewById(ViewIds.tls);
      this.tlsBox.setButtonDrawable(SkinManager.checkBoxDrawable());
      this.tlsBox.setText("TLS/SSL");
      this.tlsBox.setTextColor(primaryColor);
      this.tlsBox.setChecked(tls);
      this.tlsBox.setOnCheckedChangeListener(checkHandler);
      // The TLS and TLS 1.3 boxes are shown only for FTP, HTTP and unknown types.
      if (isSftp || isSmb || isDlna) {
         this.tlsBox.setVisibility(8);
      }

      String tls13Setting = getSetting(this.serverType, "allowtls13");
      boolean allowTls13 = (tls13Setting.isEmpty() ? "false" : tls13Setting).equals("true");
      this.tls13Box = (CheckBox)this.findViewById(ViewIds.tls13);
      this.tls13Box.setButtonDrawable(SkinManager.checkBoxDrawable());
      this.tls13Box.setText("TLS_1.3");
      this.tls13Box.setTextColor(primaryColor);
      this.tls13Box.setChecked(allowTls13);
      this.tls13Box.setOnCheckedChangeListener(checkHandler);
      if (isSftp || isSmb || isDlna) {
         this.tls13Box.setVisibility(8);
      }

      // The QR image is on unless the setting reads "false" in any case, so an unset value counts
      // as on.
      this.qrEnabled = !"false".equalsIgnoreCase(getSetting(this.serverType, "qrcode"));
      this.qrCodeBox = (CheckBox)this.findViewById(ViewIds.qr_code);
      this.qrCodeBox.setButtonDrawable(SkinManager.checkBoxDrawable());
      this.qrCodeBox.setText("QR-Code");
      this.qrCodeBox.setTextColor(primaryColor);
      this.qrCodeBox.setChecked(this.qrEnabled);
      this.qrCodeBox.setOnCheckedChangeListener(checkHandler);
      textView = (TextView)this.findViewById(ViewIds.add_shortcut);
      textView.setTypeface(null, 1);
      textView.setTextColor(linkColor);
      textView.setTextSize(0, size);
      textView.setText(ResHelper.getString(StringResourceIds.create_shortcut));
      textView.setOnClickListener(listener);
      // Only FTP shows the SSL mode. "0" selects Implicit at row 0; any other value selects
      // Explicit at row 1.
      combo = this.sslModeCombo = (MiCombo)this.findViewById(ViewIds.ssl_mode);
      if (isFtp) {
         combo.setItemsArray(new String[]{"Implicit", "Explicit"}, new ConfigItemClickListener(this, (byte)3));
         this.sslModeCombo.setSelection(!"0".equals(sslMode) ? 1 : 0);
         this.sslModeCombo.setTextColor(primaryColor);
      } else {
         combo.setVisibility(8);
      }

      MiButton stopButton = (MiButton)this.findViewById(ViewIds.stop_button);
      stopButton.setOnClickListener(new ServerConfigClickListener(this, (byte)1));
      stopButton.requestFocus();
      // Reads the running state of this type from static server state; it sets the button text and
      // decides whether a QR image is made.
      byte serverKind = this.serverType;
      boolean running;
      if (serverKind == 4) {
         running = Asn1Tag.isDlnaRunning();
      } else if (serverKind == 0) {
         running = Asn1Tag.isFtpRunning();
      } else if (serverKind == 2) {
         running = UsbHelper.isReady();
      } else if (serverKind == 3) {
         running = Asn1Tag.isSmbRunning();
      } else if (serverKind == 1 && HttpServerHelper.isRunning()) {
         running = true;
      } else {
         running = false;
      }

      this.updateStopButton(stopButton, running);
      this.qrImage = (ImageView)this.findViewById(ViewIds.img_qr);
      // The QR view is a square 18 spacing units wide.
      int qrSize = ScreenUtil.spacing * 18;
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(qrSize, qrSize);
      params.gravity = 1;
      this.qrImage.setLayoutParams(params);
      String qrContent;
      // A QR image is made only while the server runs and the option is on. ServerIconTask builds
      // it on its own InterruptibleThread, so the UI thread does not wait for encoding.
      if (running && this.qrEnabled) {
         qrContent = this.getQrContent();
      } else {
         qrContent = null;
      }

      if (StringUtils2.isEmpty(qrContent)) {
         this.qrImage.setImageBitmap((Bitmap)null);
      } else {
         new InterruptibleThread(new ServerIconTask(this, qrContent, (byte)0)).start();
      }

      textView = (TextView)this.findViewById(ViewIds.accounts_text);
      textView.setTypeface(null, 1);
      textView.setTextColor(hintColor);
      textView.setTextSize(0, size);
      textView.setText(ResHelper.getString(StringResourceIds.accounts));
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Needs super.onCreate first, since handleIntent sets the content view and its widgets.
      this.handleIntent(this.getIntent());
   }

   @Override
   public void onNewIntent(Intent intent) {
      // setIntent is not called, so getIntent still returns the first launch intent after this
      // rebuild.
      this.handleIntent(intent);
   }

   @Override
   public final void onIntentReceived(Intent intent, String value) {
   }

   /**
    * Writes every account as one encoded record of seven newline-joined fields followed by "|", in
    * the field order loadAccounts expects. The whole stored list is replaced. An empty list stores
    * "", which loadAccounts turns into the default Admin account.
    */
   public final void saveAccounts() {
      StringBuilder builder = new StringBuilder();
      Iterator iterator = this.accounts.iterator();

      while(iterator.hasNext()) {
         HashKey account = (HashKey)iterator.next();
         builder.append(ByteCodec2.encode(account.text + "\n" + account.alias + "\n" + account.enabled + "\n" + account.locked + "\n" + account.hidden + "\n" + account.label + "\n" + account.publicKey));
         builder.append("|");
      }

      String value = builder.toString();
      saveSetting("accounts", this.serverType, value);
   }

   /**
    * values uses the row layout from refreshAccountList: [0] username, [1] password, [2] force-dir
    * flag, [3] working dir, [4] read-only, [5] show-hidden, and optionally [6] public key. null
    * opens an empty Add dialog with the default working dir and force-dir on.
    */
   public final void showAccountDialog(Object[] values) {
      // The password field's watcher sets the flag when the password is edited in this dialog.
      itemBusy = false;
      boolean editing;
      if (values != null) {
         editing = true;
      } else {
         editing = false;
      }

      String username;
      String password;
      boolean readOnly;
      String workingDir;
      boolean showHidden;
      boolean forceDir;
      String publicKey;
      if (values != null) {
         username = (String)values[0];
         password = (String)values[1];
         forceDir = (Boolean)values[2];
         workingDir = (String)values[3];
         readOnly = (Boolean)values[4];
         showHidden = (Boolean)values[5];
         publicKey = values.length >= 7 ? (String)values[6] : "";
      } else {
         workingDir = StorageRegistry.defaultWorkingDir();
         publicKey = "";
         password = null;
         username = null;
         readOnly = false;
         showHidden = false;
         forceDir = true;
      }

      MessageDialog dialog = new MessageDialog(this, ResHelper.getString(editing ? StringResourceIds.edit : StringResourceIds.add), (String)null, 0);
      dialog.autoDismiss = false;
      int usernameRes = StringResourceIds.username;
      // characters that are not allowed in user names
      LinkedHashSet forbiddenChars = new LinkedHashSet();
      forbiddenChars.add(60);
      forbiddenChars.add(62);
      forbiddenChars.add(58);
      forbiddenChars.add(34);
      forbiddenChars.add(47);
      forbiddenChars.add(124);
      forbiddenChars.add(63);
      forbiddenChars.add(92);
      forbiddenChars.add(10);
      forbiddenChars.add(13);
      forbiddenChars.add(9);
      forbiddenChars.add(59);
      forbiddenChars.add(33);
      forbiddenChars.add(64);
      // The username is limited to 30 characters and filtered through CharacterFilter with the set
      // above; the password is limited to 70.
      MiEditText usernameEdit = dialog.addEditText(usernameRes, ResHelper.getString(usernameRes), true, 8193, username, new InputFilter[]{new InputFilter.LengthFilter(30), new CharacterFilter(forbiddenChars, false)}, null, -1, -1, true, -1, (TextWatcher)null, true, false);
      int passwordRes = StringResourceIds.password;
      MiEditText passwordEdit = dialog.addEditText(passwordRes, ResHelper.getString(passwordRes), true, 129, password, new InputFilter[]{new InputFilter.LengthFilter(70)}, null, -1, -1, false, -1, (TextWatcher)null, false, false);
      ConfigChangeWatcher changeWatcher = new ConfigChangeWatcher();
      passwordEdit.addTextChangedListener(changeWatcher);
      MiEditText keyEdit;
      // Only SFTP gets the public-key field and its picker button; every other type passes a null
      // key field to the save listener.
      if (this.serverType == 2) {
         dialog.addDivider();
         int publicKeyRes = StringResourceIds.public_key;
         keyEdit = dialog.addEditText(publicKeyRes, ResHelper.getString(publicKeyRes), true, 131073, publicKey, (InputFilter[])null, null, -1, -1, false, -1, (TextWatcher)null, true, false);
      } else {
         keyEdit = null;
      }

      if (keyEdit != null) {
         Method layoutMethod = MethodCache.layoutDirection;
         keyEdit.setLayoutDirection(0);
         dialog.addButton(369, "\u25bc", 1001, new ValuePickerListener(this, keyEdit, publicKey, (byte)0), (GradientDrawable)null, (Integer)null, 0, 0, 0, 16, -2);
         dialog.currentRow = null;
      }

      dialog.addDivider();
      int workingDirRes = StringResourceIds.working_dir;
      MiEditText dirEdit = dialog.addEditText(workingDirRes, ResHelper.getString(workingDirRes), true, -1, workingDir, (InputFilter[])null, null, -1, -1, false, -1, (TextWatcher)null, true, false);
      ((LinearLayout.LayoutParams)dirEdit.getLayoutParams()).bottomMargin = 0;
      Method layoutMethod = MethodCache.layoutDirection;
      dirEdit.setLayoutDirection(0);
      dialog.addButton(368, "\u25bc", 1001, new ValuePickerListener(this, dirEdit, workingDir, (byte)1), (GradientDrawable)null, (Integer)null, 0, 0, 0, 16, -2);
      dialog.currentRow = null;
      CheckBox forceDirBox = dialog.addCheckBox(StringResourceIds.force_this_dir, forceDir, (CheckedChangeHandler)null);
      forceDirBox.setTextSize(0, forceDirBox.getTextSize() / 1.2F);
      ((LinearLayout.LayoutParams)forceDirBox.getLayoutParams()).bottomMargin = ScreenUtil.spacing;
      CheckBox readOnlyBox = dialog.addCheckBox(StringResourceIds.read_only, readOnly, (CheckedChangeHandler)null);
      CheckBox hiddenBox = dialog.addCheckBox(StringResourceIds.show_hidden_globally, showHidden, (CheckedChangeHandler)null);
      // DLNA hides the username, password and read-only controls; the working dir and the other
      // boxes stay.
      if (this.serverType == 4) {
         usernameEdit.setVisibility(8);
         passwordEdit.setVisibility(8);
         readOnlyBox.setVisibility(8);
      }

      dialog.okListener = new ServerSaveClickListener(this, usernameEdit, passwordEdit, forceDirBox, dirEdit, readOnlyBox, hiddenBox, keyEdit, editing, username, forceDir, dialog);
      // Delete is offered only when an existing account is edited and at least two exist, so this
      // dialog never offers removing the last account.
      boolean canDelete = editing && this.accounts.size() > 1;
      if (canDelete) {
         dialog.cancelListener = new AccountDeleteListener(this, username, forceDir, (byte)0);
      }

      dialog.setOnDismissListener(new DismissListener((byte)2));
      dialog.closeListener = new DialogButtonListener(dialog, (byte)0);
      dialog.showButtons(true);
      dialog.setPrimaryButton(StringResourceIds.save);
      if (canDelete) {
         dialog.showButtons(true);
         dialog.setSecondaryButton(StringResourceIds.delete);
      }

      dialog.show();
   }

   /**
    * Each row's data array must keep the index order that showAccountDialog reads; reordering one
    * side breaks the other. The first row is selected afterwards.
    */
   public final void refreshAccountList() {
      Drawable icon = SkinManager.getDrawable(DrawableIds.icon_edit, false, false);
      ArrayList items = new ArrayList();
      Iterator iterator = this.accounts.iterator();

      while(iterator.hasNext()) {
         HashKey account = (HashKey)iterator.next();
         // Note the order: label sits at index 3 and locked at 4, which differs from the field
         // order in saveAccounts.
         Object[] values = new Object[]{account.text, account.alias, account.enabled, account.label, account.locked, account.hidden, account.publicKey};
         MenuItem2 item = new MenuItem2(0, icon, account.text, values);
         items.add(item);
      }

      this.accountsCombo.setItems(items, new ConfigItemClickListener(this, (byte)0));
      this.accountsCombo.setSelection(0);
   }

   /**
    * Fills the start or stop format with this type's server name and always re-enables the button.
    * Example: a running FTP server gets stop_x filled with the FTP server name.
    */
   public final void updateStopButton(MiButton button, boolean running) {
      int formatRes;
      if (running) {
         formatRes = StringResourceIds.stop_x;
      } else {
         formatRes = StringResourceIds.start_x;
      }

      byte type = this.serverType;
      int nameRes = StringResourceIds.ftp_server;
      if (type != 0) {
         if (type != 1) {
            if (type != 2) {
               if (type != 3) {
                  if (type != 4) {
                     nameRes = 0;
                  } else {
                     nameRes = StringResourceIds.dlna_server;
                  }
               } else {
                  nameRes = StringResourceIds.smb_server;
               }
            } else {
               nameRes = StringResourceIds.sftp_server;
            }
         } else {
            nameRes = StringResourceIds.http_server;
         }
      }

      String text = ResHelper.format(formatRes, ResHelper.currentLocale, new Object[]{ResHelper.getString(nameRes)});
      button.setText(text);
      button.setEnabled(true);
   }

   /**
    * Removing the pending run first makes a burst of edits save only once, 800 ms after the last
    * edit, on AppContext.handler's thread.
    */
   public final void scheduleUpdate() {
      AppContext.handler.removeCallbacks(this.updateRunnable);
      AppContext.handler.postDelayed(this.updateRunnable, 800L);
   }

   /**
    * Same arguments and behavior as showNotification.
    */
   public static void showServerNotification(Service service, String address, Intent intent, int titleRes, int type, boolean showQr) { showNotification(service, address, intent, titleRes, type, showQr); }
   public static void notifyStarted(Service service, String address, Intent intent, int titleRes, int type, boolean showQr) { showNotification(service, address, intent, titleRes, type, showQr); }
   /**
    * These three only call notifyListeners; none of them cancels a notification.
    */
   public static void hideServerNotification(int type) { notifyListeners(type); }
   public static void hideNotification(int type) { notifyListeners(type); }
   public static void notifyStopped(int type) { notifyListeners(type); }
   /**
    * Same as getSetting, so the result is "" when unset.
    */
   public static String getConfig(int type, String key) { return getSetting(type, key); }
   public static void putSetting(String key, int type, String value) { saveSetting(key, type, value); }
   /**
    * Both return null unless the value decodes to exactly three lines.
    */
   public static String[] parseKeys(String value) { return parseTriple(value); }
   public static String[] splitKeyData(String value) { return parseTriple(value); }
   /**
    * Never empty; see loadAccounts.
    */
   public static ArrayList getKeyList(int type) { return loadAccounts(type); }
   /**
    * Runs the save at once on the calling thread. A delayed run that is already posted is not
    * removed and saves again later.
    */
   public final void saveSettings() { this.updateRunnable.run(); }
   /** A text field of the settings changed: the settings are saved once the edits pause. */
   public final void onInputChanged() { scheduleUpdate(); }
   /** A switch of the settings changed: the settings are saved once the edits pause. */
   public final void applyChanges() { scheduleUpdate(); }
   /** A choice of the settings changed: the settings are saved once the edits pause. */
   public final void handleListClick() { scheduleUpdate(); }

   /**
    * An account was chosen in the account combo: its dialog opens with the fields the combo row
    * carries. id is the row's id.
    */
   public final void selectItem(int id) {
      // The id is not used; the row comes from the combo's current selection, and a null selection
      // opens the empty Add dialog.
      MenuItem2 item = (MenuItem2) this.accountsCombo.getSelectedItem();
      showAccountDialog(item == null ? null : item.data);
   }
   public final void updateToggle(MiButton button, boolean running) { updateStopButton(button, running); }
   /**
    * Returns "" when the page's type is unknown.
    */
   public final String getShareUrl() { return getQrContent(); }
}
