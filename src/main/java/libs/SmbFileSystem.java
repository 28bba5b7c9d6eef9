/*
 * Provides SMB network file access through two back ends: an SMB1 path that opens an Smb1File per
 * operation with NTLM credentials, and a client path that goes through the SmbClient held in
 * jcifsHolder, chosen while useJcifs is true. Most operations first ask IoUtils2.shouldRunAsTask;
 * if it says yes, they hand the call to a NetTask with an op code and block on its future.
 * Otherwise they call connect, which logs in from the saved ConnectionConfig, and then branch on
 * useJcifs. Failures go to handleError, which either resets the connection and returns so the
 * caller can retry itself, or throws a typed exception. SMB1 file objects are counted by the
 * handlePermits semaphore: openSmbFile takes a permit and releaseHandle or an SmbFileHandle gives
 * it back.
 */
package libs;

import com.fenbemex.AppImpl;
import com.fenbemex.ProgressListener;

import exceptions.IllegalCharsException;
import exceptions.LoginIncorrectException;
import exceptions.NoConnectionException;
import exceptions.NotExistsException;
import exceptions.NotPossibleException;
import exceptions.NotSupportedException;
import exceptions.PermissionDeniedException;
import exceptions.UnauthorizedException;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.Object;
import java.lang.String;
import java.lang.System;
import java.lang.reflect.InvocationTargetException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import jcifs.smb.NtlmPasswordAuthentication;

import lombok.SneakyThrows;

public final class SmbFileSystem extends NetFileSystem {
   /**
    * Fixed to true by the constructor; it picks the listFiles argument (22 rather than 18) and is
    * passed to each SmbClient that getJcifs builds.
    */
   public final boolean unicode;
   public final String url;
   /**
    * Filled by connect from the app state. handleError and authenticate also write values into it
    * and save it.
    */
   public ConnectionConfig settings;
   /**
    * Non-null only on the SMB1 path after authenticate. connect skips its login while this is set,
    * and unmount and the password prompt clear it to force a new login.
    */
   public NtlmPasswordAuthentication credentials;
   public boolean anonymous;
   public final int timeout;
   public boolean useJcifs;
   public boolean fixIllegalChars;
   /**
    * Cached total and free space. loadSpaceInfo fills it once; deleteFile and write set it back to
    * null so the next load reads fresh numbers.
    */
   public MetadataResult space;
   /**
    * Dialect string returned by the client login. listDirectory checks it is non-empty, and
    * handleError checks whether it starts with "SMB3".
    */
   public String protocol;
   /**
    * Created only by the constructor when enableV1 is false; getJcifs fills its target lazily.
    */
   public TypedDispatcher jcifsHolder;
   /**
    * Password typed at the prompt in listDirectory. Unless the connection is anonymous, connect
    * prefers it to the stored one.
    */
   public String password = "";
   /**
    * Share names parsed by connect from the share_names setting. When the set is non-empty, a root
    * listing yields these names instead of asking the server.
    */
   public final CopyOnWriteArraySet shareNames = new CopyOnWriteArraySet();
   /**
    * Caps open SMB1 file objects at 19; openSmbFile also uses 19 minus the available count to size
    * its wait.
    */
   public final Semaphore handlePermits = new Semaphore(19);

   /**
    * Writes client properties before any connection is made. enableV1 selects the SMB1 path and
    * skips creating the holder; otherwise the client path is used. connect may later switch to
    * SMB1, but nothing here switches back.
    */
   public SmbFileSystem(Charset encoding, String path, boolean enableV1, int timeoutSec) {
      if (encoding != null) {
         JcifsProperties.setProperty("jcifs.encoding", encoding.name());
      }

      JcifsProperties.setProperty("jcifs.smb.client.disablePlainTextPasswords", "false");
      JcifsProperties.setProperty("jcifs.smb.client.attrExpirationPeriod", "20000");
      this.unicode = true;
      this.timeout = timeoutSec;
      this.url = path;
      if (enableV1) {
         this.useJcifs = false;
      } else {
         this.jcifsHolder = new TypedDispatcher((byte)25, false);
         this.useJcifs = true;
      }
   }

   @Override
   public final boolean supportsResume(boolean checkWrite) {
      return true;
   }

   @Override
   public final boolean isLocalOnly(boolean checkIsWrite) {
      return false;
   }

   @Override
   public final String normalizePath(String path) {
      return UrlParams.extractName(path);
   }

   @Override
   public final String getRemotePath(FileInfo fi) {
      return UrlParams.extractName(fi.path);
   }

   /**
    * Delegates to openInputStream with a fixed chunk size of 131072 bytes.
    */
   @Override
   public final InputStream readStream(FileInfo info, long startOffset) {
      return this.openInputStream(131072, startOffset, info);
   }

   @Override
   public final InputStream openStream(int chunkSize, long startOffset, FileInfo fi) {
      try {
         // When the call must not run here, it becomes op 0 of a NetTask, with the arguments
         // passed through BaseClickListener.logMessage, and this thread blocks on the task's
         // future.
         if (IoUtils2.shouldRunAsTask()) {
            AsyncTaskBase task = new NetTask(this);
            BaseClickListener.logMessage(task, 0, fi, startOffset, chunkSize);
            return (InputStream) task.future.get();
         }

         this.connect();
         String path = fi.path;
         // A link is read through its target path, not its own.
         if (fi.isLink()) {
            path = fi.linkTarget;
         }

         // The client seeks on the server: openInput starts at startOffset, and EntryStream
         // receives the same offset as its base position.
         if (this.useJcifs) {
            EntryStream jStream = new EntryStream(new BufferedInput(this.getJcifs().openInput(startOffset, path, chunkSize), chunkSize), fi.size, null, startOffset);
            return jStream;
         }

         // The SMB1 stream always opens at the start of the file, so the EntryStream base is 0 and
         // any offset is skipped on the client side.
         Smb1File file = this.openSmbFile(path, false);
         // The SmbFileHandle carries the permit that openSmbFile took, so this method does not
         // call releaseHandle; the stream's handle gives the permit back.
         InputStream nio = new Smb1FileInputStream(file, 1, new SmbFileHandle(this, file, (byte)1));
         EntryStream jStream = new EntryStream(new BufferedInput(nio, chunkSize), fi.size, null, 0L);
         // For example, a startOffset of 1000 reads and discards the first 1000 bytes before the
         // stream is returned.
         if (startOffset > 0L) {
            StreamUtils.skipFully(jStream, startOffset);
         }

         return jStream;
      } catch (Exception e) {
         try {
            this.handleError(e);
            return this.openInputStream(131072, startOffset, fi);
         } catch (Exception retryError) {
            Logger3.errorTagged("SMBExplorer", "INPUT", StringUtils.getMessage(retryError));
            return null;
         }
      }
   }

   @Override
   @SneakyThrows
   public final FileInfo getItem(String path) {
      // Runs as op 1 of a NetTask when shouldRunAsTask asks for it.
      if (IoUtils2.shouldRunAsTask()) {
         AsyncTaskBase task = new NetTask(this);
         BaseClickListener.logMessage(task, 1, path);
         return (FileInfo) task.future.get();
      } else {
         try {
            this.connect();
            // On SMB1 the result is null when the file does not exist.
            if (!this.useJcifs) {
               FileInfo fi = null;
               Smb1File file = null;

               try {
                  file = this.openSmbFile(path, false);
                  if (file.exists()) {
                     fi = this.fromSmbFile(file);
                  }

                  return fi;
               } finally {
                  // releaseHandle ignores null, so a failed open gives back no permit it never
                  // took.
                  this.releaseHandle(file);
               }
            } else {
               // The client returns an attribute array, or null when the entry is missing;
               // toFileInfo turns null into a null result.
               return this.toFileInfo(path, this.getJcifs().getInfo(path));
            }
         } catch (Exception e) {
            // After a reset by handleError, the lookup is repeated through getFileInfo.
            this.handleError(e);
            return this.getFileInfo(path);
         }
      }
   }

   /** Same as {@link #getItem}: the entry at path. */
   @Override
   public final FileInfo getEntry(String path, boolean useCache) {
      return this.getItem(path);
   }

   @Override
   @SneakyThrows
   public final FileInfo listDirectory(String path, ItemType visitor) {
      // The visitor returns true to stop the walk, and the entry it accepted is returned. Without
      // a visitor, only the single entry at path is looked up.
      if (visitor == null) {
         return this.getItem(path);
      }

      if (IoUtils2.shouldRunAsTask()) {
         AsyncTaskBase task = new NetTask(this);
         BaseClickListener.logMessage(task, 2, path, visitor);
         return (FileInfo) task.future.get();
      }

      try {
         this.connect();
         Thread thread = Thread.currentThread();
         boolean isRoot;
         if (this.url.length() == path.length()) {
            isRoot = true;
         } else {
            isRoot = false;
         }

         if (isRoot && this.shareNames.size() > 0) {
            // Shares configured by the user replace the server listing
            for (String share : (CopyOnWriteArraySet<String>) this.shareNames) {
               // The array follows the layout that toFileInfo reads: a directory named share, with
               // modified time and size 0, not read-only, not hidden, no link target, and no
               // shortcut flag.
               Object[] values = new Object[]{true, share, 0L, 0L, false, false, false, null, true, false};
               FileInfo shareFi = this.toFileInfo(path, values);
               if (visitor.accept(shareFi)) {
                  return shareFi;
               }
            }
         } else {
            if (!this.useJcifs) {
               Smb1File dirFile = this.openSmbFile(path, true);

               try {
                  // The directory's permit is given back as soon as the listing is read. dirFile
                  // is set to null so that the finally block does not release it a second time.
                  Smb1File[] files = dirFile.listFiles(this.unicode ? 22 : 18);
                  this.releaseHandle(dirFile);
                  dirFile = null;

                  for (Smb1File child : files) {
                     // A cancelled thread stops the walk with a null result.
                     if (CancelChecks.isCancelled(thread)) {
                        return null;
                     }

                     if (child != null) {
                        FileInfo entryFi = this.fromSmbFile(child);
                        // At the server root, names ending in '$' are marked hidden, the same rule
                        // that fromSmbFile applies to share entries.
                        if (isRoot && entryFi.getName().endsWith("$")) {
                           entryFi.hidden = true;
                        }

                        // Children whose parent path differs from path are logged and not offered
                        // to the visitor.
                        if (path.equals(entryFi.getParentPath())) {
                           if (visitor.accept(entryFi)) {
                              return entryFi;
                           }
                        } else {
                           Logger3.warnFormat("SMBExplorer", "DIFFERENT_PARENT", entryFi.getParentPath());
                        }
                     }
                  }
               } finally {
                  this.releaseHandle(dirFile);
               }
            } else {
               // SmbListCallback offers each child to the visitor. A non-null array result is
               // turned into the entry this method returns.
               Object[] values = this.getJcifs().list(path, new SmbListCallback(this, path, isRoot, visitor));
               // Listing the server root after a client login posts a CloseTask with code 26 to
               // the app handler.
               if (!StringUtils.isEmpty(this.protocol) && path.equals(this.url)) {
                  AppContext.handler.post(new CloseTask(this, (byte)26));
               }

               if (values != null) {
                  return this.toFileInfo(path, values);
               }
            }
         }

         // Reached when no entry was accepted. Space info is loaded once for this path, and null
         // tells the caller the walk finished.
         this.loadSpaceInfo(path);
         return null;
      } catch (Exception e) {
         String error = StringUtils.getMessage(e);
         // authenticate throws this when the server forces a switch to SMB1. useJcifs is already
         // false then, so the retry lists through the SMB1 path.
         if (e instanceof NotSupportedException && "chromecast".equalsIgnoreCase(error)) {
            return this.listDirectory(path, visitor);
         }

         // Each back end words a bad logon differently. Only a non-anonymous connection with a
         // live PageActivity on screen gets the password prompt.
         if ((this.useJcifs && error.contains("STATUS_LOGON_FAILURE") || !this.useJcifs && error.contains("unknown user name or bad password"))
            && !this.anonymous) {
            Object activity = AppContext.currentActivity;
            if (activity instanceof PageActivity && !((PageActivity) activity).isDestroyed() && !((PageActivity) AppContext.currentActivity).isFinishing()) {
               Logger3.debugDefault("SMBExplorer", "Enter password\u2026");
               // An empty answer ends the attempt with LoginIncorrectException; any other answer
               // is stored in password for connect to use.
               this.password = MessageDialog.show(AppContext.currentActivity, ResHelper.getString(StringRes.password), null, StringRes.enter_pass, 129,
                  ResHelper.getString(StringRes.ok), ResHelper.getString(StringRes.cancel));
               if (StringUtils.isEmpty(this.password)) {
                  throw new LoginIncorrectException("No password!");
               }

               // Dropping the client session, or the SMB1 credentials, makes the retry below log
               // in again with the new password.
               if (this.useJcifs) {
                  TypedDispatcher holder = this.getJcifs();
                  try {
                     ((SmbClient) holder.target).disconnect();
                  } catch (Throwable ignored) {
                  }
               } else {
                  this.credentials = null;
               }

               return this.listDirectory(path, visitor);
            }
         }

         // For any other error, handleError either throws or resets the connection, and the
         // listing is then started again.
         this.handleError(e);
         return this.listDirectory(path, visitor);
      }
   }

   public final void loadSpaceInfo(String folder) {
      // Does nothing once space is cached. Any failure is logged and leaves space null.
      if (this.space == null) {
         try {
            // When shouldRunAsTask asks for it, the lookup runs as op 3 of a NetTask and its
            // result becomes the cache.
            if (IoUtils2.shouldRunAsTask()) {
               AsyncTaskBase task = new NetTask(this);
               BaseClickListener.logMessage(task, 3, folder);
               this.space = (MetadataResult) task.future.get();
            } else {
               this.connect();
               if (this.useJcifs) {
                  // The array holds total at index 0 and free at index 1. The size is recorded in
                  // ConnectionConfig only when total is above zero.
                  long[] t = this.getJcifs().getSpace(folder);
                  if (t != null) {
                     this.space = new MetadataResult(t[0], t[1]);
                     if (t[0] > 0L) {
                        ConnectionConfig.updateSpace(folder, t[0], this.space.free);
                     }
                  } else {
                     this.space = null;
                  }
               } else {
                  Smb1AllocationInfo attrs = null;
                  Smb1File file = this.openSmbFile(folder, true);

                  try {
                     // FS information is queried only when readType returns 8 or type is 1; in
                     // every other case attrs stays null and space becomes null.
                     if (file.readType() == 8 || file.type == 1) {
                        try {
                           attrs = file.queryFSInformation(1007);
                        } catch (jcifs.smb.SmbException ex) {
                           // Only these two status values trigger the fallback query; any other
                           // SmbException goes up to the outer catch.
                           int status = ex.getNtStatus();
                           // Fall back to the basic allocation level when the full size level is refused
                           if (status != -1073741823 && status != -1073741821) {
                              throw ex;
                           }

                           attrs = file.queryFSInformation(1);
                        }
                     }
                  } finally {
                     this.releaseHandle(file);
                  }

                  if (attrs != null) {
                     // Bytes are units times sectors per unit times bytes per sector. For example,
                     // 1000 units of 8 sectors of 512 bytes make 4,096,000 bytes, and the free
                     // count is scaled the same way.
                     long total = attrs.alloc * attrs.sectPerAlloc * attrs.bytesPerSect;
                     this.space = new MetadataResult(total, attrs.free * attrs.sectPerAlloc * attrs.bytesPerSect);
                     if (total > 0L) {
                        ConnectionConfig.updateSpace(folder, total, this.space.free);
                     }
                  } else {
                     this.space = null;
                  }
               }
            }
         } catch (Throwable e) {
            Logger3.errorTagged("SMBExplorer", "SPACE", StringUtils.getMessage(e));
            this.space = null;
         }
      }
   }

   @SneakyThrows
   public final void connect() {
      // On the client path credentials are never set, so every call checks the session here. It
      // returns early only if the session is open and still listed among the connector's
      // connections; any error in the check leads to a full login.
      if (this.credentials == null) {
         if (this.useJcifs) {
            TypedDispatcher holder = this.getJcifs();
            // An open session on a live connection needs no new login
            try {
               SmbClient client = (SmbClient) holder.target;
               SessionHandle session = client.session;
               if (session != null && !session.closed.get()) {
                  SmbConnector connection = client.connection;
                  if (connection != null && connection.connections.contains(session)) {
                     return;
                  }
               }
            } catch (Throwable ignored) {
            }
         }

         long start = System.currentTimeMillis();
         // Settings are looked up by code 14 and this URL. Without them there is nothing to
         // connect to, so NotExistsException is thrown.
         this.settings = AppImpl.appState.getConnection(14, this.url);
         if (this.settings == null) {
            throw new NotExistsException();
         }

         ErrorPolicy.dfsEnabled = this.settings.getBoolean("dfs");
         Boolean fixFlag = this.settings.getOptionalBoolean("fix_illegal_chars");
         // A missing fix_illegal_chars value counts as on; only an explicit false turns path
         // shortening off.
         this.fixIllegalChars = fixFlag == null || fixFlag;
         HostKeyEntry.setWinsServers(this.settings.getString("wins", "").trim());
         this.anonymous = this.settings.getBoolean("anonymous");
         String dialect = this.settings.getString("dialect", "");
         // A dialect of "cifs" or "1" forces the SMB1 path for this and later calls.
         if ("cifs".equalsIgnoreCase(dialect) || "1".equalsIgnoreCase(dialect)) {
            this.useJcifs = false;
         }

         boolean smb3EncryptData = this.settings.getBoolean("encrypt_data");
         String shares = this.settings.getString("share_names", null);
         // The set is rebuilt only when the setting is non-empty; otherwise names parsed earlier
         // stay in place.
         if (!StringUtils.isEmpty(shares)) {
            try {
               this.shareNames.clear();
               // Splits on comma, semicolon, ampersand or bar. For example, "docs; media,,x" gives
               // docs, media and x, and the empty piece is dropped by the length check.
               String[] parts = shares.split(",|;|&|\\|");

               for (String part : parts) {
                  String share = part.trim();
                  if (share.length() > 0) {
                     this.shareNames.add(share);
                  }
               }
            } catch (Throwable e) {
               this.shareNames.clear();
            }
         }

         String hostname = this.settings.getString("hostname", "").trim();
         if (!StringUtils.isEmpty(hostname)) {
            JcifsProperties.setProperty("HOSTNAME", hostname);
         }

         String dns = this.settings.getString("dns_list", "").trim();
         if (!StringUtils.isEmpty(dns)) {
            dns = dns.replace(",", ";").replace(" ", ";").replace(";;", ";");
            JcifsProperties.setProperty("DNS", dns);
         }

         android.net.Uri parsedUrl = UriParser.parse(this.url);
         int port = parsedUrl.getPort();
         // A URL without a port uses 445.
         if (port <= 0) {
            port = 445;
         }

         String server = parsedUrl.getHost();
         String serverHostname = null;
         boolean isIp = NetworkUtils.isIpAddress(server);
         // The stored type value serves as the user name passed to authenticate.
         if (!StringUtils.isEmpty(this.settings.type)) {
            serverHostname = this.settings.type;
         }

         String pass;
         // A typed password wins unless the connection is anonymous; otherwise the stored pinned
         // value is decoded and used.
         if (!this.anonymous && !StringUtils.isEmpty(this.password)) {
            pass = this.password;
         } else {
            pass = NetworkDialog.decodePassword(this.settings.pinned);
         }

         // For a host name, HOSTNAME falls back to that name when none is configured. The name is
         // then resolved to an address, and the name is kept if resolution yields nothing.
         if (!isIp) {
            if (StringUtils.isEmpty(hostname)) {
               JcifsProperties.setProperty("HOSTNAME", server);
            }

            String address = NetworkUtils.resolveHostname(server);
            if (!StringUtils.isEmpty(address)) {
               server = address;
            }
         }

         if (this.anonymous) {
            Logger3.debugDefault("SMBExplorer", "ANONYMOUS");
         } else if (StringUtils.isEmpty(serverHostname) || "guest".equalsIgnoreCase(serverHostname) && StringUtils.isEmpty(pass)) {
            Logger3.debugDefault("SMBExplorer", "GUEST");
         }

         // The server goes in as both server and address, so the address is the default domain
         // when the user name carries none.
         this.authenticate(serverHostname, pass, server, port, server, isIp, this.settings, hostname, this.timeout, dialect, smb3EncryptData);
         long end = System.currentTimeMillis();
         Logger3.infoFormat("SMBExplorer", "AUTH", BuilderUtil.append(new StringBuilder(), end - start, " ms"));
      }
   }

   @SneakyThrows
   public final void authenticate(String user, String pass, String server, int port, String address, boolean isIp, ConnectionConfig settings, String netbios, int timeout, String dialect, boolean encryptData) {
      // Holds the user name without any domain part once parsing below has split it off.
      String login = user;
      Logger3.trace("SMBExplorer", "IP: " + server + ":" + port + ", hostname: " + netbios);
      Throwable failure;

      try {
         // The SMB1 path only builds credentials here, with the server as domain, and makes no
         // network call; connection errors appear on the first file operation.
         if (!this.useJcifs) {
            if (this.anonymous) {
               this.credentials = NtlmPasswordAuthentication.ANONYMOUS;
            } else {
               this.credentials = new NtlmPasswordAuthentication(server, user, pass);
            }

            Logger3.traceTagged("SMBExplorer", "SMB", "v1");
            return;
         }

         // The domain may be given as user@domain or domain\\user
         String domain = address;
         if (user != null) {
            try {
               int i = user.indexOf('@');
               // Requiring an index above zero means a leading '@' or '\' is not treated as a
               // separator.
               if (i > 0) {
                  domain = user.substring(i + 1);
                  login = user.substring(0, i);
               } else {
                  i = user.indexOf('\\');
                  if (i > 0) {
                     domain = user.substring(0, i);
                     login = user.substring(i + 1);
                  }
               }
            } catch (Throwable e) {
               Logger3.info("SMBExplorer", StringUtils.getMessage(e) + " user: " + user + ", domain: " + domain);
            }
         }

         try {
            // A successful login returns the protocol string kept in protocol.
            this.protocol = this.getJcifs().login(server, port, this.anonymous, ErrorPolicy.dfsEnabled, login, pass, domain, timeout, dialect, encryptData, netbios);
            Logger3.trace("SMBExplorer", "SMB" + this.protocol);
         } catch (Throwable e) {
            // An interruption is swallowed, and the method returns without changing protocol.
            if (!CancelChecks.isInterruption(e)) {
               String err = StringUtils.getMessage(e);
               Logger3.errorTagged("SMBExplorer", "AUTH", err);
               // Only these two messages lead to the SMB1 switch: the dialect is saved as "cifs"
               // so later connects use SMB1 too, and NotSupportedException("chromecast") lets
               // listDirectory retry. Every other error is rethrown.
               if (!err.contains("SMBv1 is not supported") && !err.contains("Underflow")) {
                  throw e;
               }

               settings.setValue("dialect", "cifs");
               AppImpl.appState.saveConfig(settings);
               this.useJcifs = false;
               throw new NotSupportedException("chromecast");
            }
         }

         return;
      } catch (Throwable e) {
         failure = e;
      }

      // Fallback for an IP address that has no route while a NetBIOS name is configured: the name
      // is resolved, the saved URL's authority swaps the IP for the name, the config is saved, and
      // the login is retried with the resolved address.
      String err = StringUtils.getMessage(failure);
      if (isIp && "no route to host".equalsIgnoreCase(err) && !StringUtils.isEmpty(netbios)) {
         Logger3.debugDefault("SMBExplorer", err + "\nChecking hostname…");
         String resolved = NetworkUtils.resolveHostname(netbios);
         if (!StringUtils.isEmpty(resolved)) {
            Logger3.debugDefault("SMBExplorer", "Updating IP…");

            try {
               AppImpl.appState.updateAddress(settings.path.toString());
               String newUrl = settings.path.getAuthority().replace(server, netbios);
               settings.path = UriParser.parse(settings.path.getScheme(), newUrl, settings.path.getPath(), settings.path.getQuery(), settings.path.getFragment());
               AppImpl.appState.saveConfig(settings);
               AppImpl.appState.updateAddress(settings.path.toString());
            } catch (Throwable e) {
               Logger3.info("SMBExplorer", StringUtils.getMessage(e));
            }

            Logger3.debugDefault("SMBExplorer", "Trying again…");
            this.authenticate(user, pass, resolved, port, resolved, true, settings, netbios, timeout, dialect, encryptData);
            return;
         }
      }

      // Every failure that does not take the fallback is rethrown through ViewUtils.propagate.
      throw ViewUtils.propagate(failure);
   }

   @Override
   public final OutputStream openWriteStream(String target, long size, long offset) {
      // The size argument is not passed on; only offset and target reach openOutputStream.
      return this.openOutputStream(offset, target);
   }

   @Override
   public final OutputStream openOutput(long offset, String target) {
      try {
         this.connect();
         // A negative offset selects append mode; zero or more writes from that position.
         return this.createOutput(target, offset < 0L, offset);
      } catch (Exception e) {
         try {
            this.handleError(e);
            // After a reset by handleError the open is retried once more; a second failure is
            // logged and null is returned.
            return this.openOutputStream(offset, target);
         } catch (Throwable retryError) {
            Logger3.errorTagged("SMBExplorer", "OUTPUT", StringUtils.getMessage(retryError));
            return null;
         }
      }
   }

   public final BufferedOutput createOutput(String path, boolean append, long offset) throws Exception {
      // Append mode starts at 0 and writes from there. Otherwise negatives are clamped to 0:
      // offset 4096 starts at 4096, while offset -1 appends from 0.
      long startPosition = !append ? Math.max(0L, offset) : 0L;

      OutputStream writeStream;
      if (this.useJcifs) {
         SmbClient client = (SmbClient) this.getJcifs().target;
         // splitPath yields the share and the path inside it. Without a file part, writeStream is
         // left null.
         String[] parts = client.splitPath(path);
         FileHandle handle = null;

         try {
            if (parts != null && parts[1] != null) {
               handle = client.lookupFile(parts[0]).openFile(parts[1], EnumSet.of(AccessMask.GENERIC_WRITE), EnumSet.of(FileAttributeFlag.FILE_ATTRIBUTE_NORMAL), ShareAccessFlag.ALL, append ? 6 : 4, EnumSet.of(CreateOptionFlag.FILE_NON_DIRECTORY_FILE));
               // The handle is registered under the share and path; the FileHandleReleaser is
               // given to the stream as its listener, and a failure below unregisters and closes
               // the handle before rethrowing.
               ListenerRegistry.register(parts[0], parts[1], handle);
               FileHandleReleaser actionListener = new FileHandleReleaser(handle, parts, parts[1], (byte)1);
               BlockReader2 asyncCallback = handle.reader;
               // The stream writes from startPosition in pieces no larger than the session's
               // maxWriteSize.
               AsyncWriteStream asyncOut = new AsyncWriteStream(handle, asyncCallback, handle.session.maxWriteSize, startPosition, actionListener);
               writeStream = asyncOut;
            } else {
               writeStream = null;
            }
         } catch (Throwable e) {
            if (handle != null) {
               ListenerRegistry.unregisterListener(parts[0], parts[1], handle);
               IoUtils2.closeStream(handle);
            }

            throw ViewUtils.propagate(e);
         }
      } else {
         Smb1File file = this.openSmbFile(path, false);
         if (append) {
            // Appending needs an existing file, so create it first
            try {
               // A missing file is created by opening and closing a handle. A share root, where
               // the path in the share is one character, is refused, and every failure here is
               // ignored, so the stream is opened anyway.
               if (!file.exists()) {
                  if (file.getUncPathInShare().length() == 1) {
                     throw new Smb1Exception("Invalid operation for workgroups, servers, or shares");
                  }

                  file.closeHandle(file.openHandle(51, 0, 128, 0));
               }
            } catch (Throwable ignored) {
            }
         }

         // As in openStream, the SmbFileHandle holds the permit that openSmbFile took.
         writeStream = new Smb1FileOutputStream(file, startPosition, 82, new SmbFileHandle(this, file, (byte)0));
      }

      int chunkSize = this.getBufferSize();
      // Writes are buffered in chunks of getBufferSize bytes over a VectorStream that starts at
      // the same position.
      BufferedOutput stream = new BufferedOutput(new VectorStream(writeStream, null, startPosition), chunkSize);
      return stream;
   }

   /** Makes the empty file at path: an empty stream written; its entry. */
   @Override
   @SneakyThrows
   public final FileInfo createFile(String path, ProgressListener listener, int flags) {
      this.openOutput(0L, path).close();
      return this.getItem(path);
   }

   @Override
   @SneakyThrows
   public final FileInfo createDirectoryWithMode(String path, ProgressListener listener, int flags) {
      // Runs as op 9 of a NetTask when shouldRunAsTask asks for it.
      if (IoUtils2.shouldRunAsTask()) {
         AsyncTaskBase task = new NetTask(this);
         BaseClickListener.logMessage(task, 9, path, listener, flags);
         return (FileInfo) task.future.get();
      } else {
         this.connect();
         if (this.fixIllegalChars) {
            // With fixIllegalChars on, the path goes through StringUtils.shortenPath before the
            // directory is made.
            path = StringUtils.shortenPath(path);
         }

         try {
            FileInfo fi;
            if (!this.useJcifs) {
               Smb1File file = null;

               try {
                  file = this.openSmbFile(path, false);
                  file.mkdir();
                  fi = this.fromSmbFile(file);
               } finally {
                  this.releaseHandle(file);
               }
            } else {
               fi = this.toFileInfo(path, this.getJcifs().createFolder(path));
            }

            // The listener first receives the new path, then the entry.
            if (fi != null && listener != null) {
               listener.onProgressPath(fi.path, true);
               listener.onProgressFi(fi);
            }

            return fi;
         } catch (IllegalStateException e) {
            // An IllegalStateException whose text contains StringTable.entries[30] becomes
            // IllegalCharsException; any other is rethrown without handleError.
            if (e.toString().contains(StringTable.entries[30])) {
               throw new IllegalCharsException(e);
            } else {
               throw e;
            }
         } catch (Exception e) {
            // Other errors go to handleError, and on a reset the whole call is repeated,
            // shortening included.
            this.handleError(e);
            return this.createDirectoryWithMode(path, listener, flags);
         }
      }
   }

   @Override
   @SneakyThrows
   public final FileInfo moveTo(FileInfo info, String target, ProgressListener listener) {
      FileInfo fi = null;
      // Unlike most operations, there is no NetTask offload, so connect and the rename run on the
      // calling thread.
      this.connect();
      if (this.fixIllegalChars) {
         target = StringUtils.shortenPath(target);
      }

      try {
         if (!this.useJcifs) {
            Smb1File src = null;
            Smb1File dst = null;

            try {
               src = this.openSmbFile(info.path, false);
               dst = this.openSmbFile(target, false);
               src.renameTo(dst);
               fi = this.fromSmbFile(dst);
            } finally {
               // Both handles are released, and releaseHandle skips whichever one was never
               // opened.
               this.releaseHandle(src);
               this.releaseHandle(dst);
            }
         } else {
            fi = this.toFileInfo(target, this.getJcifs().rename(info.path, target, info.isDirectory()));
         }

         return fi;
      } catch (IllegalStateException e) {
         if (e.toString().contains(StringTable.entries[30])) {
            throw new IllegalCharsException(e);
         } else {
            throw e;
         }
      } catch (Exception e) {
         String error = StringUtils.getMessage(e);
         // A name collision reported by a SetInfo call becomes a plain NotSupportedException
         // rather than a retry.
         if (error.contains("STATUS_OBJECT_NAME_COLLISION") && error.contains("SetInfo failed for SMB2FileId")) {
            throw new NotSupportedException();
         } else {
            this.handleError(e);
            // Other errors go to handleError and, after a reset, are retried through moveItem.
            return this.moveItem(info, target, listener);
         }
      }
   }

   @Override
   @SneakyThrows
   public final FileInfo rename(FileInfo src, String target) {
      FileInfo fi = null;
      this.connect();
      // target is a bare name, joined onto the parent of the source path, so the entry stays in
      // the same folder.
      String destination = StringUtils.joinPath(StringUtils.getParent(src.path), target);

      try {
         if (!this.useJcifs) {
            Smb1File srcFile = null;
            Smb1File dstFile = null;

            try {
               srcFile = this.openSmbFile(src.path, false);
               dstFile = this.openSmbFile(destination, false);
               srcFile.renameTo(dstFile);
               fi = this.fromSmbFile(dstFile);
            } finally {
               this.releaseHandle(srcFile);
               this.releaseHandle(dstFile);
            }
         } else {
            fi = this.toFileInfo(destination, this.getJcifs().copy(src.path, destination, src.isDirectory()));
         }

         return fi;
      } catch (Exception e) {
         this.handleError(e);
         // After a reset by handleError the call is repeated through copyItem with the bare name.
         return this.copyItem(src, target);
      }
   }

   @Override
   public final boolean setLastModified(FileInfo info, long newModified, boolean accept, boolean sort) {
      try {
         // Runs as op 8 of a NetTask when shouldRunAsTask asks for it.
         if (IoUtils2.shouldRunAsTask()) {
            AsyncTaskBase task = new NetTask(this);
            BaseClickListener.logMessage(task, 8, info, newModified, accept, sort);
            return (Boolean) task.future.get();
         }

         this.connect();
         // Time zero or below changes nothing. A positive time is applied only when accept is set
         // or the app preference is enabled; otherwise the method returns false.
         if (newModified > 0L && (accept || AppImpl.preferences.isEnabled())) {
            if (this.useJcifs) {
               if (this.getJcifs().setLastModified(newModified, info.path)) {
                  info.setLastModified(newModified);
                  return true;
               }
            } else {
               Smb1File file = null;
               long modified;

               try {
                  file = this.openSmbFile(info.path, info.isDirectory());
                  // A share root, where the path in the share is one character, cannot take a
                  // time.
                  if (file.getUncPathInShare().length() == 1) {
                     throw new Smb1Exception("Invalid operation for workgroups, servers, or shares");
                  }

                  file.setLastModified(newModified);
                  modified = file.getLastModified();
               } finally {
                  this.releaseHandle(file);
               }

               // On SMB1 success is judged by reading the time back: if the server stores a
               // different value, false is returned even though the set call did not fail.
               if (modified == newModified) {
                  info.setLastModified(newModified);
                  return true;
               }
            }
         }
      } catch (Exception e) {
         try {
            // After a reset the call is retried through setModified; any failure there, including
            // a throw from handleError, gives false.
            this.handleError(e);
            return this.setModified(info, newModified, accept, sort);
         } catch (Throwable retryError) {
            return false;
         }
      } catch (Throwable e) {
         // Errors that are not Exceptions are logged and the result is false.
         Logger3.info("SMBExplorer", StringUtils.describe(e));
      }

      return false;
   }

   @Override
   public final boolean deleteFile(FileInfo fi, int flags, ProgressListener listener, boolean safeMode) throws Exception {
      // connect runs even in safe mode, which then returns false without deleting anything.
      this.connect();
      if (safeMode) {
         return false;
      }

      try {
         if (this.useJcifs) {
            this.getJcifs().delete(fi.path, fi.isDirectory(), fi.isLink());
         } else {
            Smb1File file = null;

            try {
               file = this.openSmbFile(fi.path, fi.isDirectory());
               file.delete();
            } finally {
               this.releaseHandle(file);
            }
         }

         // Deleting changes free space, so the cache is dropped for the next load.
         this.space = null;
         return true;
      } catch (Exception e) {
         try {
            // handleError decides the outcome: NotExistsException counts as success, other throws
            // are rethrown (non-Exception throwables wrapped in Exception), and a normal return
            // leads to retrying the whole delete.
            this.handleError(e);
         } catch (Throwable handled) {
            // Something that is already gone counts as deleted
            if (handled instanceof NotExistsException) {
               return true;
            }

            if (handled instanceof Exception) {
               throw (Exception) handled;
            }

            throw new Exception(handled.toString());
         }

         return this.deleteFile(fi, flags, listener, safeMode);
      }
   }

   /** The browser's copy hands its source as a StreamFetcher, which {@link #write} opens as a StreamSource. */
   @Override
   public final FileInfo writeStream(StreamFetcher src, long srcLen, String target, ProgressListener listener, Properties props, boolean truncate) {
      return this.write(new StreamSource(ProgressStream.mapperOf(src)), srcLen, target, listener, props, truncate);
   }

   @Override
   @SneakyThrows
   public final FileInfo write(StreamSource src, long srcLen, String target, ProgressListener listener, Properties props, boolean truncate) {
      // Runs as op 10 of a NetTask when shouldRunAsTask asks for it.
      if (IoUtils2.shouldRunAsTask()) {
         AsyncTaskBase task = new NetTask(this);
         BaseClickListener.logMessage(task, 10, src, srcLen, target, listener, props, truncate);
         return (FileInfo) task.future.get();
      } else {
         // With fixIllegalChars on, the target goes through StringUtils.shortenPath before it is
         // opened.
         if (this.fixIllegalChars) {
            target = StringUtils.shortenPath(target);
         }

         StreamSlice input = null;

         try {
            input = src.open(srcLen);
            // inSize is the length of the opened slice; after the copy, the number of bytes copied
            // is compared with it.
            long inSize = input.length;
            if (listener != null) {
               listener.onProgressOffset(srcLen, inSize);
            }

            // When truncate is set the offset passed is -1; otherwise it is srcLen.
            OutputStream o = this.openOutputStream(truncate ? -1L : srcLen, target);
            long total = StreamUtils.copyStream(input.stream, o, srcLen, input.length, this.getBufferSize(), listener, true);
            boolean lengthMatched = total == inSize;
            if (!lengthMatched) {
               Logger3.warnTagged("SMBExplorer", "dst length != src length: " + total + " - " + inSize);
            }

            // A length mismatch is tolerated only when props carries an encrypt key. Without one
            // the cache is dropped and the method returns null.
            boolean encrypted = props != null && props.getProperty("encrypt") != null;
            if (lengthMatched || encrypted) {
               FileInfo fi = null;
               if (this.useJcifs) {
                  fi = this.toFileInfo(target, this.getJcifs().getInfo(target));
               } else {
                  Smb1File file = null;

                  try {
                     file = this.openSmbFile(target, false);
                     fi = this.fromSmbFile(file);
                  } finally {
                     this.releaseHandle(file);
                  }
               }

               // A modified time in props, if any, is applied to the new entry.
               this.applyModified(fi, props);
               this.space = null;
               return fi;
            }

            this.space = null;
         } catch (IllegalStateException e) {
            if (!e.toString().contains(StringTable.entries[30])) {
               throw e;
            }

            throw new IllegalCharsException(e);
         } catch (Exception e) {
            // After a reset by handleError the whole write is started again through writeStream.
            this.handleError(e);
            return this.writeStream(src, srcLen, target, listener, props, truncate);
         } finally {
            // Runs for every outcome; when the catch starts a retry, input is closed only after
            // that retry has returned.
            IoUtils2.closeStream(input);
         }

         return null;
      }
   }

   /**
    * Gives back one permit for each non-null file. Each Smb1File from openSmbFile must come back
    * exactly once, either here or through the SmbFileHandle of a stream.
    */
   public final void releaseHandle(Smb1File handle) {
      if (handle != null) {
         this.handlePermits.release(1);
      }
   }

   /** Gives back the handle permit that handle holds, once (see SmbFileHandle#close). */
   public final void load(SmbFileHandle handle) {
      handle.close();
   }

   public final Smb1File openSmbFile(String path, boolean isDirectory) throws Exception {
      Semaphore semHandle = this.handlePermits;

      try {
         // The wait is min(15, handles in use) seconds plus 5 seconds. For example, with 4 of 19
         // permits free, 15 are in use and the wait is 20 s; with all 19 free it is 5 s.
         int permits = 15;
         int availableCount = semHandle.availablePermits();
         int queueSize = 19 - availableCount;
         // Waits longer the more handles are already in use
         if (semHandle.tryAcquire(1, Math.min(permits, queueSize) * 1000L + 5000L, TimeUnit.MILLISECONDS)) {
            // Directory paths get a trailing '/'.
            return new Smb1File(path + (isDirectory ? "/" : ""), this.credentials);
         }
      } catch (InterruptedException e) {
         // The interrupt flag is set again before the exception is rethrown, so callers still see
         // the interruption.
         Thread.currentThread().interrupt();
         throw e;
      } catch (Throwable e) {
         Logger3.errorTagged("SMBExplorer", "SF", StringUtils.getMessage(e));
         throw ViewUtils.propagate(e);
      }

      // On timeout, the free permit count is reported and null is returned.
      Assertions.report(semHandle.availablePermits(), "AvailablePermits: ");
      return null;
   }

   @SneakyThrows
   public final void handleError(Exception e) {
      // Returns normally only where the caller should retry: a .foldericon message, or after a
      // connection reset. Every other path ends in a throw.
      Exception error = e;
      // The wrapped error keeps only the target's message, in a plain Exception, so the instanceof
      // checks below see an Exception and not the original type.
      if (e instanceof InvocationTargetException) {
         InvocationTargetException invocation = (InvocationTargetException)e;
         if (invocation.getTargetException() != null) {
            Throwable originalError = invocation.getTargetException();
            error = new Exception(StringUtils.getMessage(originalError));
         }
      }

      // Matching is done on the lowercased message; Locale.ROOT keeps the lowercasing independent
      // of the device language.
      String message = StringUtils.getMessage(error).toLowerCase(Locale.ROOT);
      if (message.contains(".foldericon")) {
         Preconditions.check();
         return;
      }

      if (message.contains("status_not_a_directory")) {
         throw new NotPossibleException("STATUS_NOT_A_DIRECTORY");
      }

      String currentProtocol = this.protocol;
      // An SMB3 connection reset or aborted while waiting turns on encrypt_data in the saved
      // config, so the next connect passes it to the login; the connection is then dropped for a
      // retry.
      if (currentProtocol != null && currentProtocol.startsWith("SMB3") && message.contains("woke to: ")
         && (message.contains("connection reset") || message.contains("connection abort"))) {
         Logger3.info("SMBExplorer", "Set encrypt_data=yes");
         this.settings.setValue("encrypt_data", "yes");
         AppImpl.appState.saveConfig(this.settings);

         try {
            Thread.sleep(200L);
         } catch (Throwable ignored) {
         }

         this.resetConnection(false);
         return;
      }

      // Network failures drop the connection so that the retry reconnects
      if (message.contains("unable to connect")
         || message.contains("unable to reconnect")
         || message.contains("timeout expired")
         || message.contains("no route to host")
         || message.contains("host unreachable")
         || message.contains("connection refused")
         || message.contains("recvfrom failed")
         || message.contains("broken pipe")
         || message.contains("connection reset")
         || message.contains("connection abort")
         || message.contains("software caused")
         || message.contains("status_request_not_accepted")
         || message.contains("no more connections")
         || message.contains("bufferedoutputstream is closed")
         || message.contains("sendto failed")) {
         try {
            Thread.sleep(200L);
         } catch (Throwable ignored) {
         }

         this.resetConnection(false);
         return;
      }

      // Client-only status mapping, where the first match wins. For example, a message ending in
      // "status_access_denied" hits the endsWith("access_denied") test and gets a
      // PermissionDeniedException without the message.
      if (this.useJcifs) {
         if (message.endsWith("status_request_not_accepted")) {
            try {
               Thread.sleep(200L);
            } catch (Throwable ignored) {
            }
         } else {
            if (message.endsWith("access_denied") || message.contains("status_other") && message.contains("create failed for")) {
               throw new PermissionDeniedException();
            }

            if (message.endsWith("underflow")) {
               throw new NotPossibleException(message);
            }

            if (message.contains("status_access_denied")) {
               throw new PermissionDeniedException(message);
            }

            if (message.contains("authentication failed")) {
               throw new LoginIncorrectException(message);
            }

            if (message.contains("status_bad_network_name")
               || message.contains("status_bad_network_path")
               || message.contains("status_object_name_not_found")
               || message.contains("status_stopped_on_symlink")
               || message.contains("status_volume_dismounted")) {
               throw new NotExistsException(message);
            }
         }
      }

      // Mapping for both back ends. These tests run only when no earlier test has thrown or
      // returned.
      if (!message.startsWith("no more connections")) {
         if (error instanceof IllegalStateException && error.toString().contains(StringTable.entries[30])) {
            throw new IllegalCharsException(error);
         }

         // An IndexedBase error or a logon-failure message means bad credentials.
         if (error instanceof IndexedBase || message.contains("logon fail")) {
            throw new UnauthorizedException(message);
         }

         if (message.contains("the system cannot find")) {
            throw new NotExistsException(message);
         }

         if (message.contains("denied") || message.contains("invalid operation")) {
            throw new PermissionDeniedException(message);
         }

         if (message.contains("failed to connect") || message.contains("timedout")) {
            throw new NoConnectionException(message);
         }

         if (message.contains("not_supported")) {
            throw new NotSupportedException(message);
         }

         if (message.startsWith("smb://")) {
            NtlmPasswordAuthentication auth = this.credentials;
            throw new UnknownHostException(auth != null ? auth.getDomain() : "xxx");
         }
      } else {
         try {
            Thread.sleep(200L);
         } catch (Throwable ignored) {
         }
      }

      // Errors that match no rule are rethrown as they are, after any unwrapping above.
      throw error;
   }

   public final TypedDispatcher getJcifs() {
      // Expects jcifsHolder to exist, and the constructor creates it only when enableV1 is false.
      TypedDispatcher holder = this.jcifsHolder;
      if (holder.target == null) {
         try {
            // The client is built on first use. A failure here is swallowed and leaves target
            // null, so it is tried again on the next call.
            holder.target = new SmbClient(this.url, this.unicode);
         } catch (Throwable ignored) {
         }
      }

      return holder;
   }

   @Override
   public final void unmount(boolean sync) {
      // Clearing credentials makes the next connect log in again; the client, if used, is
      // disconnected and any error from that is ignored.
      this.credentials = null;
      if (this.useJcifs) {
         TypedDispatcher holder = this.getJcifs();
         try {
            ((SmbClient) holder.target).disconnect();
         } catch (Throwable ignored) {
         }
      }
   }

   public final FileInfo fromSmbFile(Smb1File jFile) throws jcifs.smb.SmbException {
      String path = jFile.getPath();
      int uncLength = jFile.getUncPathInShare().length();
      // An entry counts as a directory when its path in the share is one character (a share root),
      // or when attribute bit 16 is set once the attributes have been read.
      FileInfo fi = FileInfo.create(path, "", this, uncLength == 1 || jFile.existsReadingAttributes() && (jFile.attributes & 16) == 16);
      fi.setLastModified(jFile.getLastModified());

      try {
         if (!fi.isDirectory()) {
            // Size is read only for files; a failure leaves the default size.
            fi.size = jFile.length();
         }
      } catch (Throwable ignored) {
      }

      try {
         // Type 16 counts as readable and writable. Otherwise an entry is readable if its
         // attributes can be read, and writable if attribute bit 1 is also clear.
         boolean readable = jFile.getType() == 16 ? true : jFile.existsReadingAttributes();
         boolean writable = jFile.getType() == 16 || jFile.existsReadingAttributes() && (jFile.attributes & 1) == 0;
         fi.readable = readable;
         fi.writable = writable;
      } catch (Exception ignored) {
      }

      boolean hidden;
      if (jFile.getShare() != null) {
         // For share entries, a name ending in '$' means hidden; for anything deeper, attribute
         // bit 2 does.
         if (jFile.getUncPathInShare().length() == 1) {
            // Administrative shares end with '$'
            hidden = jFile.getShare().endsWith("$");
         } else {
            jFile.existsReadingAttributes();
            hidden = (jFile.attributes & 2) == 2;
         }
      } else {
         hidden = false;
      }

      fi.hidden = hidden;
      // An entry stays visible only if isUnicodePath accepts its path.
      fi.visible = fi.visible && this.isUnicodePath(fi.path);
      this.getBufferSize();
      return this.wrapEntry(fi);
   }

   public final FileInfo toFileInfo(String path, Object[] values) {
      if (values == null) {
         return null;
      } else {
         // Array layout: 0 directory flag, 1 child name, 2 modified time, 3 size, 4 read-only
         // flag, 5 hidden flag, 7 link target, 9 shortcut flag; indexes 6 and 8 are not read here.
         boolean isDir = (Boolean)values[0];
         String name = (String)values[1];
         // A non-null name makes this a child of path, as in a listing. A null name keeps path
         // itself, as a getInfo result does.
         if (name != null) {
            path = StringUtils.joinPath(path, name);
         }

         FileInfo fi = FileInfo.create(path, "", this, isDir);
         fi.setLastModified((Long)values[2]);
         if (!fi.isDirectory()) {
            fi.size = (Long)values[3];
         }

         // Writable is the inverse of the read-only flag, and readable is set to true for every
         // entry.
         boolean writable = !(Boolean)values[4];
         fi.readable = true;
         fi.writable = writable;
         fi.hidden = (Boolean)values[5];
         fi.linkTarget = (String)values[7];
         fi.visible = fi.visible && this.isUnicodePath(fi.path);
         boolean shortcut = (Boolean)values[9];
         // A link flagged as a shortcut is marked as one; for a .lnk file the target is then taken
         // from StringUtils.resolveLinkTarget applied to the path.
         if (fi.isLink() && shortcut) {
            fi.shortcut = true;
            if ("lnk".equalsIgnoreCase(fi.extension)) {
               fi.setLinkTarget(StringUtils.resolveLinkTarget(fi.path));
            }
         }

         this.getBufferSize();
         return this.wrapEntry(fi);
      }
   }

   public final void applyModified(FileInfo fi, Properties props) {
      if (props != null) {
         String modified = props.getProperty("modified");
         // The value is parsed as a long time. accept is false here, so the app preference decides
         // whether setModified applies it.
         if (modified != null) {
            this.setModified(fi, Long.parseLong(modified.toString()), false, false);
         }
      }
   }

   @Override
   public final LinkedHashMap getDefaultOptions() {
      // Keys come out in insertion order. fix_illegal_chars defaults to "yes", and connect also
      // treats a missing value as on.
      LinkedHashMap options = new LinkedHashMap();
      options.put("dialect", "");
      options.put("mac", "");
      options.put("wol", "");
      options.put("hostname", "");
      options.put("dfs", "");
      options.put("anonymous", "");
      options.put("wins", "");
      options.put("fix_illegal_chars", "yes");
      options.put("encrypt_data", "no");
      options.put("timeout", "60");
      options.put("limited", "yes");
      options.put("share_names", "");
      return options;
   }

   @Override
   public final MetadataResult getSpaceInfo(String path, boolean forceRefresh) {
      // Only reads the cache that loadSpaceInfo fills; before that, the result is zero total and
      // zero free.
      MetadataResult spaceInfo = this.space;
      if (spaceInfo != null) {
         return spaceInfo;
      } else {
         return new MetadataResult(0L, 0L);
      }
   }

   @Override
   public final int getBufferSize() {
      if (this.useJcifs) {
         SmbConnector connection = ((SmbClient) this.getJcifs().target).connection;
         // The connector's transactBufferSize is used when it is above zero; the SMB1 path and a
         // client without a connection get 524288 bytes.
         return connection != null && connection.config.transactBufferSize > 0 ? connection.config.transactBufferSize : 524288;
      } else {
         return 524288;
      }
   }
}
