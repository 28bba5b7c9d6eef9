/*
 * Provides file operations over FTP through a pool of FtpClient connections held in connections.
 * Callers obtain a client with acquireConnection, which reuses an idle logged-in client or opens
 * and logs in a new one, marks it busy and changes into the wanted directory; most operations
 * clear busy in a finally block. When invoked on the main thread, many operations submit a NetTask
 * through BufferHelper and block on its future, so the network work runs on another thread. On
 * failure a client is dropped with releaseConnection and the error goes to handleError, whose true
 * result makes the operation retry through another method, while false makes it rethrow. Uploads
 * go through openUploadStream, which negotiates TYPE, REST and STOR while holding the client's
 * lock.
 */
package libs;

import com.fenbemex.AppImpl;
import com.fenbemex.ProgressListener;

import exceptions.LoginIncorrectException;
import exceptions.NoConnectionException;
import exceptions.NotExistsException;
import exceptions.RemotePathException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The pool and the cached server data are per instance, so two instances for the same url keep
 * separate connections.
 */
public final class FtpFileSystem extends NetFileSystem {
   public final String url;
   /**
    * Transfer buffer in bytes, 262144 by default; acquireConnection replaces it from the profile
    * option "buffer" read as KiB (e.g. "64" gives 65536, and an unparsable value restores 262144).
    * Uploads, copies and retried reads use it.
    */
   public int bufferSize = 256 * 1024;
   /**
    * Raw set of FtpClient objects shared by all threads; every access in this class synchronizes
    * on the set itself, and a client counts as taken while its busy flag is set.
    */
   public final HashSet connections = new HashSet();
   /**
    * SYST answer cached from the first login that obtains one; later clients get it copied into
    * systemType instead of asking the server again.
    */
   public String systemInfo;
   public String userName;
   /**
    * Overwritten with the password that last logged in successfully, so later connections without
    * a stored profile password reuse it.
    */
   public String password;

   /**
    * The url is parsed again for host, port and user info each time a new connection is opened,
    * and it is the key for the profile lookup.
    */
   public FtpFileSystem(String url) {
      this.url = url;
   }

   /**
    * Classifies a failure by its lowercased message. Returns true only for timeouts (text
    * containing "connection timed out", "timeout" or "421"), after logging, and callers then
    * retry; returns false for ".foldericon" or a 503 reply mentioning "use auth first", and
    * callers rethrow. Everything else throws: NoConnectionException for refused, unreachable or
    * closed connections, LoginIncorrectException for a 530 reply or "login failed",
    * NotExistsException for "no such path", "cwd" or "cdup", else the original error. Example:
    * "421 Too many users" returns true.
    */
   public static boolean handleError(Exception err) {
      try {
         String msg = StringUtils2.errorText(err);
         String m = msg.toLowerCase(Locale.ROOT);
         String x = m.toLowerCase(Locale.ROOT);
         if (x.contains(".foldericon")) {
            return false;
         } else if (err instanceof MultiLineException && ((MultiLineException) err).code == 503 && m.contains("use auth first")) {
            Notices.show("Try explicit=yes");
            return false;
         } else if (!x.contains("connection timed out") && !x.contains("timeout") && !x.contains("421")) {
            if (!(err instanceof ConnectException) && !x.contains("connection refused") && !x.contains("no route to host") && !x.contains("connection closed")) {
               if ((!(err instanceof MultiLineException) || ((MultiLineException) err).code != 530) && !x.contains("login failed")) {
                  if (!x.contains("no such path") && !x.contains("cwd") && !x.contains("cdup")) {
                     // Rethrown as its own type, so callers that catch Exception see the original
                     // error.
                     throw err;
                  } else {
                     // The new exceptions carry the lowercased message, not the original text.
                     throw new NotExistsException(m);
                  }
               } else {
                  throw new LoginIncorrectException(m);
               }
            } else {
               throw new NoConnectionException(m);
            }
         } else {
            Errors.error("FTPExplorer", "TIMEOUT", StringUtils2.errorMessage(err));
            return true;
         }
      } catch (Throwable undeclared) {
         // Also carries the exceptions thrown above out of the method, since this catch intercepts
         // them first.
         throw sneakyThrow(undeclared);
      }
   }

   /**
    * Sends one raw command on a client the caller already acquired. A reply that is not OK becomes
    * an IOException with the server's message, and any failure is logged and rethrown unchanged,
    * leaving busy and pool membership to the caller.
    */
   public static void sendSiteCommand(FtpClient cli, String command) {
      try {
         Errors.d("FTPExplorer", command);
         FtpReply r = cli.sendCommand(command);
         if (!r.isOk()) {
            Errors.i("FTPExplorer", r.message());
            throw new IOException(r.message());
         }
      } catch (Throwable t) {
         Errors.e("FTPExplorer", "Cannot execute operation Site " + StringUtils2.errorMessage(t));
         throw sneakyThrow(t);
      }
   }

   /** Other name of {@link #probeServer}, used by the network scanner. */
   public static String[] queryRecord(int port, String ip) { return probeServer(port, ip); }

   /**
    * Probes ip:port with a throwaway client that trusts any certificate and uses 5000 for each
    * timeout. Returns a label and an address, or null when all connection attempts fail or neither
    * MODEL nor the banner yields a name; the client is disconnected in every case.
    */
   public static String[] probeServer(int port, final String ip) {
      FtpClient ftpClient = new FtpClient();

      try {
         // Short pause before the probe; an interrupt during it is ignored.
         Thread.sleep(10L);
      } catch (Throwable ignored) {
      }

      String[] banner = null;
      try {
         ftpClient.trustAll = true;
         ftpClient.reuseSession = true;
         ftpClient.setTransferMode(2);
         ftpClient.timeouts.connectTimeout = 5000;
         ftpClient.timeouts.readTimeout = 5000;
         ftpClient.timeouts.dataTimeout = 5000;
         ftpClient.timeouts.flags = 3;
         boolean tls = true;

         // explicit TLS first, then implicit TLS, then plain FTP
         try {
            // The flag object may be absent on a new client, so it is created before it is set.
            AtomicBoolean explicitTls = ftpClient.explicitTls;
            if (explicitTls == null) {
               explicitTls = new AtomicBoolean();
               ftpClient.explicitTls = explicitTls;
            }
            explicitTls.set(true);
            // Explicit TLS is tried first; the first fallback keeps secure set but clears
            // explicitTls, and the second fallback clears secure.
            ftpClient.secure = true;
            banner = ftpClient.connect(ip, port, false, null);
         } catch (Throwable t) {
            try {
               AtomicBoolean explicitTls = ftpClient.explicitTls;
               if (explicitTls == null) {
                  explicitTls = new AtomicBoolean();
                  ftpClient.explicitTls = explicitTls;
               }
               explicitTls.set(false);
               banner = ftpClient.connect(ip, port, false, null);
            } catch (Throwable t2) {
               ftpClient.secure = false;
               banner = ftpClient.connect(ip, port, false, null);
            }

            // tls stays true only when the first, explicit attempt connected.
            tls = false;
         }

         if (port == -1 && banner != null && banner.length >= 1) {
            return new String[]{"✦ " + banner[0], (tls ? "ftpes://" : "") + ip};
         }

         try {
            Thread.sleep(10L);
         } catch (Throwable ignored) {
         }

         try {
            // An OK reply to MODEL is returned as its message lines, unchanged.
            FtpReply reply = ftpClient.sendCommand("MODEL");
            if (!reply.isOk()) {
               throw new IOException(reply.message());
            }
            return reply.messages;
         } catch (Throwable t) {
            // fall back to the server name from the welcome banner
            if (banner != null && banner.length > 0) {
               int i = banner[0].toLowerCase(Locale.ROOT).indexOf("welcome to");
               if (i >= 0) {
                  String s = banner[0].substring(i + 11);
                  s = s.length() > 30 ? s.substring(0, 30).replace("-", "").trim() : s;
                  return new String[]{s, "ftpes://" + ip + ":" + port};
               }
            }
         }
      } catch (Throwable ignored) {
      } finally {
         try {
            ftpClient.disconnect(true);
         } catch (Throwable ignored) {
         }
      }

      return null;
   }

   /**
    * Sets the remote modification time only when fileStamp is positive and either force is set or
    * the keepModifiedTime preference is on. The stamp is formatted with the format from
    * FtpDateFormats.ftpTime, and fi is updated only when the server accepts it; errors are logged
    * and give false. The client's busy flag stays with the caller.
    */
   public static boolean setModifiedTime(FtpClient ftpClient, FileInfo fi, long fileStamp, boolean force) {
      String path = UrlParams.toPath(fi.path);
      if (fileStamp > 0L && (force || AppImpl.preferences.keepModifiedTime())) {
         try {
            if (ftpClient.setModificationTime(path, ((DateFormat) FtpDateFormats.ftpTime.get()).format(fileStamp))) {
               fi.setModified(fileStamp);
               return true;
            }
         } catch (Throwable t) {
            Errors.error("FTPExplorer", "MFMT", StringUtils2.errorMessage(t));
            return false;
         }
      }

      return false;
   }

   @Override
   public final FileInfo rename(FileInfo srcFile, String newName) {
      String srcPath = UrlParams.toPath(srcFile.path);
      String destPath = StringUtils2.join(StringUtils2.parent(srcPath), newName);
      FtpClient cli = this.acquireConnection(srcFile.parentPath(), false);

      try {
         cli.rename(srcPath, destPath);
         FileInfo fi = srcFile.clone();
         fi.setPath(StringUtils2.join(srcFile.parentPath(), newName), this);
         return fi;
      } catch (Exception e) {
         this.releaseConnection(cli);
         if (!handleError(e)) {
            throw e;
         }

         return this.renameItem(srcFile, newName);
      } finally {
         cli.busy = false;
      }
   }

   /**
    * Asks the server for its working directory. Unlike most operations it never retries, so a
    * timeout is rethrown after handleError logs it, and other errors may be replaced by
    * handleError's typed exception.
    */
   public final String getCurrentDirectory() throws ClientException {
      FtpClient cli = this.acquireConnection((String) null, false);

      try {
         return cli.currentDirectory();
      } catch (Exception e) {
         Errors.e("FTPExplorer", "Cannot execute command. " + e);
         this.releaseConnection(cli);
         handleError(e);
         throw e;
      } finally {
         cli.busy = false;
      }
   }

   @Override
   public final String getRemotePath(FileInfo fi) {
      return UrlParams.toPath(fi.path);
   }

   @Override
   public final OutputStream openWriteStream(String path, long size, long modified) {
      return this.openWriteStreamAt(modified, path);
   }

   @Override
   public final boolean supportsResume(boolean toDevice) {
      return true;
   }

   @Override
   public final FileInfo createSymlink(String linkPath, String path, boolean hard) throws InterruptedException, ExecutionException {
      FtpClient cli = null;
      try {
         try {
            if (IoUtils.isMainThread()) {
               NetTask task = new NetTask(this);
               BufferHelper.submit(task, 7, linkPath, path, hard);
               return (FileInfo) task.future.get();
            }

            String target = UrlParams.toPath(path);
            String linkRemotePath = UrlParams.toPath(linkPath);
            String dirPath = StringUtils2.parent(linkPath);
            String line = StringUtils2.nameOf(linkRemotePath, false, false);
            cli = this.acquireConnection(dirPath, false);
            sendSiteCommand(cli, "SITE SYMLINK " + line.replaceAll(" ", "_") + " " + target);
         } catch (Exception e) {
            // cli is still null when the failure came before acquireConnection; releaseConnection
            // ignores null.
            this.releaseConnection(cli);
            if (!handleError(e)) {
               throw e;
            }

            return this.createSymlink(linkPath, path, hard);
         }

         FileInfo fi = null;
         try {
            fi = this.getFileInfo(linkPath);
         } catch (Throwable ignored) {
         }
         return fi;
      } finally {
         if (cli != null) {
            cli.busy = false;
         }
      }
   }

   @Override
   public final FileInfo writeStream(StreamFetcher upload, long size, String parentPath, ProgressListener pr, Properties params, boolean totalSize) {
      try {
         if (IoUtils.isMainThread()) {
            NetTask data = new NetTask(this);
            BufferHelper.submit(data, 10, upload, size, parentPath, pr, params, totalSize);
            return (FileInfo) data.future.get();
         }

         String remotePath = UrlParams.toPath(parentPath);
         FtpClient cli = this.acquireConnection(StringUtils2.parent(parentPath), false);
         StreamSlice slice = null;

         try {
            slice = upload.fetchStream(size);
            if (pr != null) {
               pr.onProgressOffset(size, slice.length);
            }

            InputStream stream = slice.stream;
            // totalSize goes in as allowAppend: when it is true no REST is sent and the write
            // starts at 0.
            BufferedOutput os = this.openUploadStream(cli, remotePath, size, totalSize);
            long copied = StreamCopier.copy(stream, os, size, slice.length, this.bufferSize, pr, true);
            FileInfo fi = FileInfo.create(parentPath, "", this, false);
            fi.setModified(System.currentTimeMillis());
            fi.size = copied;
            if (params != null) {
               String modified = params.getProperty("modified");
               if (modified != null) {
                  // A non-numeric "modified" throws NumberFormatException after the data is sent,
                  // which drops the client and goes through handleError like a transfer error.
                  setModifiedTime(cli, fi, Long.parseLong(modified.toString()), false);
               }
            }

            return fi;
         } catch (Exception e) {
            this.releaseConnection(cli);
            if (!handleError(e)) {
               throw e;
            }

            return this.uploadStream(upload, size, parentPath, pr, params, totalSize);
         } finally {
            IoUtils.closeStream(slice);
            cli.busy = false;
         }
      } catch (Throwable undeclared) {
         throw sneakyThrow(undeclared);
      }
   }

   /**
    * Synchronized on this filesystem, so directory changes on all pooled clients run one at a
    * time. An empty path leaves the directory alone; a failed change drops the client from the
    * pool before handleError classifies the error.
    */
   public final synchronized void changeDirectory(FtpClient ftpClient, String dstPath) {
      try {
         if (!StringUtils2.isEmpty(dstPath)) {
            ftpClient.changeDirectory(UrlParams.toPath(dstPath));
         }
      } catch (Exception e) {
         this.releaseConnection(ftpClient);
         handleError(e);
         throw e;
      }
   }

   /**
    * Matches by identity, closes the client ignoring close errors, and removes it; a client not in
    * the pool, or null, is left untouched.
    */
   public final void releaseConnection(FtpClient cli) {
      if (cli != null) {
         synchronized (this.connections) {
            Iterator it = this.connections.iterator();

            while (it.hasNext()) {
               FtpClient other = (FtpClient) it.next();
               if (other == cli) {
                  try {
                     cli.close();
                  } catch (Exception ignored) {
                  }

                  it.remove();
                  break;
               }
            }
         }
      }
   }

   /**
    * Deletes depth-first: a folder's listing is walked, entries of type 1 recursed into as
    * folders, "." and ".." skipped, then RMD for the folder; a file is removed with DELE after
    * changing into its parent. With link set, the walk still lists every level but sends no RMD or
    * DELE and returns false. Results of the nested calls are ignored.
    */
   public final boolean deleteRecursive(FtpClient cli, String path, boolean dir, boolean link) {
      ReentrantLock lock = cli.lock;
      Thread currentThread = Thread.currentThread();
      String remotePath = UrlParams.toPath(path);
      if (dir) {
         for (FtpEntry entry : cli.list(remotePath)) {
            // An interrupted thread stops the walk with false; whatever was already deleted stays
            // deleted.
            if (currentThread.isInterrupted()) {
               return false;
            }

            if (!".".equals(entry.name) && !"..".equals(entry.name)) {
               this.deleteRecursive(cli, StringUtils2.join(path, entry.name), entry.type == 1, link);
            }
         }

         if (link) {
            return false;
         } else {
            // Raw commands go out under the client's lock so no other thread's command interleaves
            // on the control connection; check throws on an error reply.
            lock.lock();

            try {
               cli.prepare();
               cli.send("RMD " + remotePath);
               FtpClient.check(cli.readReply());
            } finally {
               lock.unlock();
            }

            return true;
         }
      } else if (link) {
         return false;
      } else {
         this.changeDirectory(cli, StringUtils2.parent(path));
         lock.lock();

         try {
            cli.prepare();
            cli.send("DELE " + remotePath);
            FtpClient.check(cli.readReply());
         } finally {
            lock.unlock();
         }

         return true;
      }
   }

   @Override
   public final boolean supportsAppend(boolean toDevice) {
      return false;
   }

   @Override
   public final void setPassword(String pass) {
      this.password = StringUtils2.isEmpty(pass) ? null : pass;
   }

   @Override
   public final boolean isConnected() {
      synchronized (this.connections) {
         Iterator it = this.connections.iterator();
         if (it.hasNext()) {
            FtpClient cli = (FtpClient) it.next();
            return cli != null && cli.connected;
         } else {
            return false;
         }
      }
   }

   @Override
   public final FileInfo moveTo(FileInfo fi, String dest, ProgressListener pr) {
      String srcPath = UrlParams.toPath(fi.path);
      String destPath = UrlParams.toPath(dest);
      FtpClient cli = this.acquireConnection(fi.parentPath(), false);

      try {
         cli.rename(srcPath, destPath);
         FileInfo moved = fi.clone();
         moved.setPath(dest, this);
         return moved;
      } catch (Exception e) {
         this.releaseConnection(cli);
         if (!handleError(e)) {
            throw e;
         }

         return this.moveItem(fi, dest, pr);
      } finally {
         cli.busy = false;
      }
   }

   /**
    * Returns a logged-in client marked busy and changed into path. The pool is searched first:
    * clients without a control socket, disconnected or not logged in are removed, and the first
    * idle one is taken. Without a match a new client is configured from the profile found for url,
    * or from the url's scheme, then connected, logged in, added to the pool and returned. pref
    * asks for a check of the server's start directory.
    */
   public final FtpClient acquireConnection(String path, boolean pref) {
      try {
         synchronized (this.connections) {
            Iterator it = this.connections.iterator();
            FtpClient found = null;

            while (it.hasNext()) {
               FtpClient cl = (FtpClient) it.next();
               if (cl != null && cl.controlSocket != null && cl.connected && cl.loggedIn) {
                  if (found == null && !cl.busy) {
                     cl.busy = true;
                     try {
                        this.changeDirectory(cl, path);
                        found = cl;
                     } catch (Throwable t) {
                        // Stops scanning at once: the failed change already removed this client
                        // through releaseConnection's own iterator, and calling next on this
                        // iterator after that change would throw ConcurrentModificationException.
                        // A new connection is then opened.
                        break;
                     }
                  }
               } else {
                  it.remove();
               }

               // idle connections that were not taken are closed
               try {
                  if (cl != null && !cl.busy) {
                     cl.close();
                  }
               } catch (Throwable ignored) {
               }
            }

            if (found != null) {
               return found;
            }
         }

         try {
            FtpClient client = new FtpClient();
            android.net.Uri uri = UrlParams.parse(this.url);
            String host = uri.getHost();
            int port = uri.getPort();
            ProfileEntry profile = AppImpl.appState.findProfile(14, this.url);
            boolean passive = false;
            boolean explicit;
            boolean implicit;
            boolean allowTls13;
            KeyCredentials key;
            if (profile != null) {
               port = profile.path.getPort();
               host = profile.path.getHost();
               Boolean option = profile.getBooleanObject("reuse_session");
               if (option != null) {
                  if (option.booleanValue()) {
                     // Turning reuse_session on deletes the "sslcache" folder under the share
                     // cache directory before connecting.
                     SdStorage.delete(new File(StringUtils2.join(ShareUtils.cacheDir(), "sslcache")), false);
                  }

                  client.reuseSession = option;
               }

               option = profile.getBooleanObject("force_show_hidden");
               if (option != null) {
                  client.showHidden = option;
               }

               option = profile.getBooleanObject("list_name");
               if (option != null) {
                  client.listNames = option;
               }

               option = profile.getBooleanObject("trust");
               if (option != null) {
                  client.trustAll = option;
               }

               String value = profile.getOption("connect_timeout");
               // Empty timeout options fall back to 60, 30 and 60; the same numbers are passed to
               // AppContext.parseInt along with the trimmed text.
               client.timeouts.connectTimeout = StringUtils2.isEmpty(value) ? 60 : AppContext.parseInt(60, value.trim());
               value = profile.getOption("read_timeout");
               client.timeouts.readTimeout = StringUtils2.isEmpty(value) ? 30 : AppContext.parseInt(30, value.trim());
               value = profile.getOption("read_data_timeout");
               client.timeouts.dataTimeout = StringUtils2.isEmpty(value) ? 60 : AppContext.parseInt(60, value.trim());
               client.timeouts.flags = 7;
               String scheme = CloudDetector.describe(CloudDetector.detect(profile.path)).schemeName;
               // TLS mode comes from the profile flags or from the scheme detected for the
               // profile's address; both flags can be on at once.
               implicit = profile.isEnabled("implicit") || scheme.equalsIgnoreCase("ftps");
               explicit = profile.isEnabled("explicit") || scheme.equalsIgnoreCase("ftpes");
               allowTls13 = profile.isEnabled("allow_tls13");
               value = profile.getOption("port");
               if (!StringUtils2.isEmpty(value)) {
                  try {
                     // A valid "port" option overrides the port of the profile's address; an
                     // invalid one is ignored.
                     port = Integer.parseInt(value.trim());
                  } catch (Exception ignored) {
                  }
               }

               value = profile.getOption("buffer");
               if (!StringUtils2.isEmpty(value)) {
                  try {
                     this.bufferSize = (int) (Double.parseDouble(value.trim()) * 1024.0);
                  } catch (Exception e) {
                     this.bufferSize = 256 * 1024;
                  }
               }

               Boolean binary = profile.getBooleanObject("binary_mode");
               // Only an explicit binary_mode of false selects mode 0, the automatic choice
               // openUploadStream resolves per file; a missing or true value gives 2.
               client.setTransferMode(binary != null && !binary.booleanValue() ? 0 : 2);

               String passphrase = profile.getOption("passphrase");
               String keyPath = profile.getOption("key_path");
               // A key path gives key credentials with the optional passphrase; without one the
               // connection uses no key.
               key = !StringUtils2.isEmpty(keyPath) ? new KeyCredentials((byte) 1, keyPath.trim(), passphrase) : null;
            } else {
               if (this.url.startsWith("ftpes://")) {
                  explicit = true;
                  implicit = false;
               } else if (this.url.startsWith("ftps://")) {
                  explicit = false;
                  implicit = true;
               } else {
                  explicit = false;
                  implicit = false;
               }

               allowTls13 = false;
               key = null;
            }

            if (host != null && host.contains(".local")) {
               // Hosts containing ".local" are resolved through NetworkUtils before connecting,
               // and the result is logged.
               host = NetworkUtils.resolveHost(host);
               Errors.info("FTPExplorer", "IP > ", host);
            }

            AtomicBoolean explicitTls = client.explicitTls;
            if (explicitTls == null) {
               explicitTls = new AtomicBoolean();
               client.explicitTls = explicitTls;
            }
            explicitTls.set(explicit);
            client.secure = explicit || implicit;
            client.connect(host, port, allowTls13, key);

            String user = this.userName;
            String pass = this.password;
            String userInfo = uri.getUserInfo();
            if (!StringUtils2.isEmpty(userInfo)) {
               // URL user info is split at the first colon: "bob:pw" gives user "bob" and password
               // "pw"; a value starting with a colon or without one becomes the whole user name.
               int colon = userInfo.indexOf(':');
               if (colon > 0) {
                  user = userInfo.substring(0, colon);
                  pass = userInfo.substring(colon + 1);
               } else {
                  user = userInfo;
               }
            }

            String storedPassword;
            String account;
            if (profile != null) {
               account = profile.getOption("account");
               // A profile replaces the URL credentials: the user comes from profile.type and the
               // password is decrypted from profile.pinned, or, when that is empty, taken from an
               // earlier login or prompt.
               user = profile.type;
               storedPassword = NetworkDialog.decryptPassword(profile.pinned);
               if (StringUtils2.isEmpty(storedPassword) && !StringUtils2.isEmpty(this.password)) {
                  pass = this.password;
               } else {
                  pass = storedPassword;
               }
            } else {
               storedPassword = pass;
               account = null;
            }

            if (pass == null) {
               // Null becomes an empty password so login always receives a string.
               pass = "";
            }

            // Loops only to retry the login with a password the user enters; every other path
            // returns or throws in the first pass.
            while (true) {
               try {
                  if (!StringUtils2.isEmpty(account)) {
                     client.login(user, pass, account);
                  } else if (!StringUtils2.isEmpty(user)) {
                     client.login(user, pass, null);
                  } else {
                     // Without an account or user name the client logs in as "anonymous".
                     client.login("anonymous", pass, null);
                  }

                  this.password = pass;
               } catch (Throwable t) {
                  StringUtils2.errorMessage(t);
                  // without a stored password the user is asked for one and the login is retried
                  if (profile != null && StringUtils2.isEmpty(storedPassword)) {
                     com.fenbemex.activities.BaseActivity activity = AppContext.currentActivity;
                     // The prompt is shown only while the current activity is a PageActivity that
                     // is not destroyed and whose optionState is false; an empty answer closes the
                     // client and fails with LoginIncorrectException.
                     if (activity instanceof PageActivity && !((PageActivity) activity).isDestroyed() && !((PageActivity) AppContext.currentActivity).optionState) {
                        Errors.d("FTPExplorer", "Enter password…");
                        pass = MessageDialog.prompt(AppContext.currentActivity, ResHelper.getString(StringResourceIds.password), null, StringResourceIds.enter_pass, 129, ResHelper.getString(StringResourceIds.ok), ResHelper.getString(StringResourceIds.cancel));
                        if (StringUtils2.isEmpty(pass)) {
                           try {
                              client.close();
                           } catch (Throwable ignored) {
                           }
                           throw new LoginIncorrectException("No password!");
                        }
                        // Tries the login again with the entered password on the same connected
                        // client.
                        continue;
                     }
                  }

                  // Any other login failure closes the unpooled client before rethrowing.
                  try {
                     client.close();
                  } catch (Throwable ignored) {
                  }
                  throw sneakyThrow(t);
               }

               if (profile != null) {
                  client.setEncoding(profile.encoding());
                  Boolean option = profile.getBooleanObject("passive");
                  // Passive mode is on unless the profile sets passive to false; the cached
                  // passive host and port are reset under the client's lock.
                  if (option == null || option.booleanValue()) {
                     passive = true;
                  }

                  ReentrantLock lock = client.lock;
                  lock.lock();
                  try {
                     client.passive = passive;
                     client.passiveHost = null;
                     client.passivePort = -1;
                  } finally {
                     lock.unlock();
                  }
               }

               String system = this.systemInfo;
               // Only a connection made while systemInfo is null asks SYST, and only if the client
               // doesn't skip it; a failure leaves systemInfo null so the next new connection asks
               // again.
               if (system == null) {
                  if (!client.skipSystem) {
                     try {
                        this.systemInfo = client.system();
                     } catch (Throwable ignored) {
                     }
                  }
               } else {
                  client.systemType = system;
               }

               // The client enters the pool already busy, so no other thread can take it before
               // this method returns it.
               client.busy = true;
               synchronized (this.connections) {
                  this.connections.add(client);
               }
               if (pref) {
                  String current = client.currentDirectory();
                  Errors.d("FTPExplorer", "Current path > " + current);
                  // With pref set, a profile without a "remote" option, a server start directory
                  // other than "/" and a requested root, RemotePathException is thrown holding the
                  // requested path joined with that directory; the client is set idle first and
                  // stays pooled for reuse.
                  if (profile != null && profile.getOption("remote") == null && !"/".equals(current) && UrlParams.toPath(path).equals("/")) {
                     client.busy = false;
                     throw new RemotePathException(StringUtils2.join(path, current));
                  }
               }

               this.changeDirectory(client, path);
               return client;
            }
         } catch (Exception e) {
            String message = StringUtils2.errorText(e);
            Errors.d("FTPExplorer", "Error for: " + this.url.replaceFirst("://[^/]*@", "://"));
            Errors.e("FTPExplorer", message);
            // A timeout is still rethrown here; retrying is left to the callers.
            handleError(e);
            throw e;
         }
      } catch (Throwable undeclared) {
         throw sneakyThrow(undeclared);
      }
   }

   /** The entry at path as its folder's listing gives it (the root is a folder); null where it is missing. */
   @Override
   public final FileInfo getEntry(String path, boolean useCache) {
      final String name = StringUtils2.fileName(path);
      // The root has no parent listing, so a folder entry is made without contacting the server.
      if ("/".equals(UrlParams.toPath(path))) {
         return FileInfo.create(path, "", this, true);
      }

      try {
         // list returns the first child whose fileName equals the last path segment, or null when
         // none matches.
         return this.list(StringUtils2.parent(path), new ItemType() {
            @Override
            public boolean isGvType(FileInfo item) {
               return item.fileName.equals(name);
            }
         });
      } catch (Exception e) {
         // Only a missing parent maps to null; other errors propagate.
         if (!(e instanceof NotExistsException)) {
            throw e;
         }

         return null;
      }
   }

   @Override
   public final FileInfo list(String path, ItemType visitor) {
      try {
         if (visitor == null) {
            return this.getEntry(path, false);
         }

         if (IoUtils.isMainThread()) {
            NetTask task = new NetTask(this);
            BufferHelper.submit(task, 2, path, visitor);
            return (FileInfo) task.future.get();
         }

         android.net.Uri host = UrlParser.parse(path);
         String remotePath = UrlParams.pathOf(host);
         String root = UrlParams.rootOf(host);
         // The start-directory check in acquireConnection is requested only for the initial
         // listing of the root.
         FtpClient cli = this.acquireConnection(path, visitor.isInitial() && "/".equals(remotePath));

         try {
            FtpEntry[] entries = cli.list(remotePath);
            Thread currentThread = Thread.currentThread();

            for (FtpEntry entry : entries) {
               if (currentThread.isInterrupted()) {
                  return null;
               }

               if (!".".equals(entry.name) && !"..".equals(entry.name)) {
                  FileInfo item = this.buildItem(path, entry.name, entry);
                  // Entries of type 2 are marked as symlinks, with the target joined to the URL
                  // root, or with "unknown" under the root when the server gives no target.
                  if (entry.type == 2) {
                     String target = null;

                     try {
                        target = entry.linkTarget;
                        Errors.d("FTPExplorer", "Linked_to: " + target);
                        if (!StringUtils2.isEmpty(target)) {
                           item.linkTarget = StringUtils2.join(root, target);
                           item.setSymlink(true);
                        }
                     } catch (Exception e) {
                        Errors.e("FTPExplorer", StringUtils2.errorMessage(e));
                     }

                     if (StringUtils2.isEmpty(target)) {
                        item.setSymlink(true);
                        item.linkTarget = StringUtils2.join(root, "unknown");
                     }
                  }

                  if (visitor.accept(item)) {
                     return item;
                  }
               }
            }

            return null;
         } catch (Exception e) {
            this.releaseConnection(cli);
            if (!handleError(e)) {
               throw e;
            }

            return this.listItems(path, visitor);
         } finally {
            cli.busy = false;
         }
      } catch (Throwable undeclared) {
         throw sneakyThrow(undeclared);
      }
   }

   @Override
   public final void unmount(boolean yes) {
      synchronized (this.connections) {
         Iterator it = this.connections.iterator();

         while (it.hasNext()) {
            FtpClient cli = (FtpClient) it.next();
            if (cli != null) {
               try {
                  cli.lock.lock();

                  try {
                     cli.prepare();
                     cli.send("REIN");
                     FtpClient.check(cli.readReply());
                     cli.loggedIn = false;
                  } finally {
                     cli.lock.unlock();
                  }
               } catch (Throwable ignored) {
               }

               try {
                  cli.disconnect(!cli.busy);
               } catch (Throwable ignored) {
               }
            }
         }

         this.connections.clear();
      }
   }

   @Override
   public final String normalizePath(String path) {
      return UrlParams.toPath(path);
   }

   @Override
   public final boolean setLastModified(FileInfo fi, long ts, boolean force, boolean p4) {
      FtpClient cli = null;

      try {
         if (IoUtils.isMainThread()) {
            NetTask task = new NetTask(this);
            BufferHelper.submit(task, 8, fi, ts, force, p4);
            return ((Boolean) task.future.get()).booleanValue();
         }

         if (ts <= 0L || !force && !AppImpl.preferences.keepModifiedTime()) {
            return false;
         }

         cli = this.acquireConnection(fi.parentPath(), false);
         return setModifiedTime(cli, fi, ts, force);
      } catch (Throwable t) {
         this.releaseConnection(cli);
         Errors.e("FTPExplorer", StringUtils2.errorMessage(t));
         return false;
      } finally {
         if (cli != null) {
            cli.busy = false;
         }
      }
   }

   @Override
   public final String[] executeCommand(String path, String cmd) throws InterruptedException, ExecutionException {
      if (IoUtils.isMainThread()) {
         NetTask task = new NetTask(this);
         BufferHelper.submit(task, 11, path, cmd);
         return (String[]) task.future.get();
      } else {
         FtpClient cli = this.acquireConnection(path, false);

         try {
            FtpReply reply = cli.sendCommand(cmd);
            if (!reply.isOk()) {
               String[] result = new String[]{reply.message()};
               Errors.i("FTPExplorer", result[0]);
               return result;
            }

            return reply.messages;
         } catch (Exception e) {
            Errors.e("FTPExplorer", "Cannot execute command. " + e);
            this.releaseConnection(cli);
            handleError(e);
            throw e;
         } finally {
            cli.busy = false;
         }
      }
   }

   @Override
   public final InputStream openStream(int bufferSize, long offset, FileInfo fi) {
      FtpClient cl = null;

      try {
         if (IoUtils.isMainThread()) {
            NetTask task = new NetTask(this);
            BufferHelper.submit(task, 0, fi, offset, bufferSize);
            return (InputStream) task.future.get();
         }

         String path = UrlParams.toPath(fi.path);
         String readPath = fi.isSymlink() ? UrlParams.toPath(fi.linkTarget) : path;
         cl = this.acquireConnection(fi.parentPath(), false);
         BufferedInput in = new BufferedInput(cl.retrieve(readPath, fi.size, offset), bufferSize);
         return new EntryStream(in, fi.size, null, offset);
      } catch (Exception e) {
         this.releaseConnection(cl);

         try {
            if (handleError(e)) {
               return this.openReadStream(this.bufferSize, offset, fi);
            }
         } catch (Throwable t) {
            throw sneakyThrow(t);
         }

         throw sneakyThrow(e);
      }
   }

   @Override
   public final OutputStream openOutput(long offset, String path) {
      FtpClient cl = null;

      try {
         cl = this.acquireConnection(StringUtils2.parent(path), false);
         return this.openUploadStream(cl, UrlParams.toPath(path), offset, offset < 0L);
      } catch (Exception e) {
         this.releaseConnection(cl);
         Errors.error("FTPExplorer", "OS", StringUtils2.errorMessage(e));

         try {
            if (handleError(e)) {
               return this.openWriteStreamAt(offset, path);
            }
         } catch (Throwable t) {
            throw sneakyThrow(t);
         }

         throw sneakyThrow(e);
      }
   }

   /**
    * Turns a listing entry into a FileInfo under path. When the server gave no permission text,
    * one is built from the type letter and perms[0] to perms[2], each with bit 1 for r, 2 for w
    * and 4 for x; e.g. a folder with {7, 5, 5} gives "drwxr-xr-x". The text is cached on the
    * entry.
    */
   public final FileInfo buildItem(String path, String name, FtpEntry fe) {
      int[] perms = fe.perms;
      String fullName = StringConcat.join(path, "/", name);
      FileInfo fi = FileInfo.create(fullName, "", this, fe.type == 1);
      Calendar timestamp = fe.timestamp;
      if (timestamp != null) {
         fi.setModified(timestamp.getTimeInMillis());
      }

      fi.size = fe.size;
      String spec = fe.permString;
      if (spec == null) {
         // builds a "drwxrwxrwx"-like string from the entry type and permission bits
         StringBuilder builder = new StringBuilder();
         builder.append(fe.type == 2 ? 'l' : (fe.type == 1 ? 'd' : '-'));
         int[] order = new int[]{0, 1, 2};

         for (int i : order) {
            builder.append((perms[i] & 1) != 0 ? 'r' : '-');
            builder.append((perms[i] & 2) != 0 ? 'w' : '-');
            builder.append((perms[i] & 4) != 0 ? 'x' : '-');
         }

         fe.permString = spec = builder.toString();
      }

      String owner = fe.owner;
      if (owner == null) {
         // A missing owner or group falls back to "0".
         owner = "0";
      }

      String group = fe.group;
      if (group == null) {
         group = "0";
      }

      fi.permissions = new Permissions(spec, owner, group);
      // An entry stays visible only if it already was and isSpecialPath accepts its path.
      fi.visible = fi.visible && isSpecialPath(fi.path);
      // A hidden flag from the listing is kept; a false one does not clear fi.hidden.
      if (fe.hidden) {
         fi.hidden = true;
      }

      return fi;
   }

   /**
    * Starts a STOR to path and returns a buffered stream over the data socket. The client's lock
    * is held from prepare until the server answers STOR and is released on every path. Without
    * allowAppend the write begins at offset, with negatives counting as 0.
    */
   public final BufferedOutput openUploadStream(FtpClient cli, String path, long offset, boolean allowAppend) throws IOException, MultiLineException, TransferException {
      try {
         long start = 0L;
         if (!allowAppend) {
            start = Math.max(0L, offset);
         }

         cli.lock.lock();
         SocketHolder holder;
         try {
            cli.prepare();
            int type = cli.transferMode;
            if (type == 0) {
               // automatic mode: ASCII for text files, binary otherwise
               if (MimeTypeRegistry.isText(StringUtils2.extension(path))) {
                  type = 1;
               } else {
                  type = 2;
               }
            }

            // TYPE is sent only when the needed type differs from the cached currentType, which is
            // updated after an OK reply.
            if (type != cli.currentType) {
               if (type == 1) {
                  cli.send("TYPE A");
               } else if (type == 2) {
                  cli.send("TYPE I");
               }

               FtpClient.check(cli.readReply());
               cli.currentType = type;
            }

            holder = cli.openDataConnection();
            // REST goes out whenever the server supports it or the start is past 0. A 350 reply is
            // accepted, while 501 or 502 is tolerated only for a start of 0; e.g. a refused "REST
            // 0" uploads from the beginning, but a refused "REST 1000" throws.
            if (!allowAppend && (cli.restSupported || start > 0L)) {
               try {
                  cli.send("REST " + start);
                  FtpReply reply = cli.readReply();
                  int code = reply.code;
                  if (code != 350 && (code != 501 && code != 502 || start > 0L)) {
                     throw new MultiLineException(reply);
                  }
               } catch (Throwable t) {
                  // The data connection is closed before the error leaves, so it is not left open.
                  holder.disconnect();
                  throw t;
               }
            }

            cli.send("STOR " + path);
         } catch (Throwable t) {
            cli.lock.unlock();
            throw t;
         }

         Socket socket = null;
         SocketWriter writer = null;
         Throwable failure = null;
         try {
            socket = holder.getSocket();
         } catch (Throwable t) {
            failure = t;
            try {
               holder.disconnect();
            } catch (Throwable t2) {
               failure = t2;
            }
         }

         if (failure == null) {
            try {
               holder.disconnect();
               cli.dataOutput = socket.getOutputStream();
               OutputStream out = cli.dataOutput;
               StreamCallback callback = new StreamCallback(cli);
               writer = new SocketWriter(socket, out, callback);
            } catch (Throwable t) {
               failure = t;
            }
         }

         if (failure != null) {
            // the server's answer to STOR is still read before the failure is reported
            Throwable error = failure;
            try {
               // A failure while reading this reply replaces the earlier one.
               FtpClient.expect(cli.readReply(), 150, 125);
            } catch (Throwable t) {
               error = t;
            }

            cli.lock.unlock();
            throw error;
         }

         try {
            FtpClient.expect(cli.readReply(), 150, 125);
         } catch (Throwable t) {
            cli.lock.unlock();
            throw t;
         }

         cli.lock.unlock();
         VectorStream cos = new VectorStream(writer, null, start);
         // Buffered with this filesystem's bufferSize, not a per-call size.
         return new BufferedOutput(cos, this.bufferSize);
      } catch (Throwable undeclared) {
         throw sneakyThrow(undeclared);
      }
   }

   @Override
   public final InputStream readStream(FileInfo fi, long offset) {
      return this.openReadStream(this.bufferSize, offset, fi);
   }

   @Override
   public final LinkedHashMap getDefaultOptions() {
      LinkedHashMap option = new LinkedHashMap();
      option.put("binary_mode", "yes");
      option.put("passive", "");
      option.put("port", "");
      option.put("force_show_hidden", "yes");
      option.put("implicit", "");
      option.put("explicit", "");
      option.put("encoding", "");
      option.put("list_name", "");
      option.put("limited", "yes");
      option.put("reuse_session", "yes");
      option.put("key_path", "");
      option.put("passphrase", "");
      option.put("allow_tls13", "");
      option.put("trust", "");
      return option;
   }

   @Override
   public final int getBufferSize() {
      return this.bufferSize;
   }

   @Override
   public final boolean setGroup(int gid, String path, boolean recursive) {
      FtpClient cli = null;

      try {
         if (IoUtils.isMainThread()) {
            NetTask task = new NetTask(this);
            BufferHelper.submit(task, 5, path, gid, recursive);
            return ((Boolean) task.future.get()).booleanValue();
         }

         String remotePath = UrlParams.toPath(path);
         String parent = StringUtils2.parent(path);
         String line = StringUtils2.nameOf(remotePath, false, false);
         cli = this.acquireConnection(parent, false);
         sendSiteCommand(cli, "SITE CHGRP " + gid + " " + line);
      } catch (Exception e) {
         Errors.exception("FTPExplorer", "CHGRP", e);
         this.releaseConnection(cli);
         return false;
      } finally {
         if (cli != null) {
            cli.busy = false;
         }
      }

      return true;
   }

   @Override
   public final boolean setPermissions(int mode, String path, boolean recursive) {
      FtpClient cli = null;

      try {
         if (IoUtils.isMainThread()) {
            NetTask task = new NetTask(this);
            BufferHelper.submit(task, 6, path, mode, recursive);
            return ((Boolean) task.future.get()).booleanValue();
         }

         String remotePath = UrlParams.toPath(path);
         String parent = StringUtils2.parent(path);
         String line = StringUtils2.nameOf(remotePath, false, false);
         cli = this.acquireConnection(parent, false);
         sendSiteCommand(cli, "SITE CHMOD " + mode + " " + line);
      } catch (Exception e) {
         Errors.exception("FTPExplorer", "CHMOD", e);
         this.releaseConnection(cli);
         return false;
      } finally {
         if (cli != null) {
            cli.busy = false;
         }
      }

      return true;
   }

   @Override
   public final boolean setOwner(int uid, String path, boolean recursive) {
      FtpClient cli = null;

      try {
         if (IoUtils.isMainThread()) {
            NetTask task = new NetTask(this);
            BufferHelper.submit(task, 4, path, uid, recursive);
            return ((Boolean) task.future.get()).booleanValue();
         }

         String remotePath = UrlParams.toPath(path);
         String parent = StringUtils2.parent(path);
         String line = StringUtils2.nameOf(remotePath, false, false);
         cli = this.acquireConnection(parent, false);
         sendSiteCommand(cli, "SITE CHOWN " + uid + " " + line);
      } catch (Exception e) {
         Errors.error("FTPExplorer", "CHOWN", StringUtils2.errorMessage(e));
         this.releaseConnection(cli);
         return false;
      } finally {
         if (cli != null) {
            cli.busy = false;
         }
      }

      return true;
   }

   /** Makes the empty file at path: an empty stream written; its entry. */
   @Override
   public final FileInfo createFile(String path, ProgressListener progress, int mime) {
      try {
         // Offset 0 may still send REST 0 when the server supports REST; the entry comes back null
         // when the parent listing does not show the new file.
         this.openOutput(0L, path).close();
      } catch (IOException e) {
         throw sneakyThrow(e);
      }

      return this.getEntry(path, false);
   }

   @Override
   public final FileInfo createDirectoryWithMode(String path, ProgressListener progress, int mime) {
      String remotePath = UrlParams.toPath(path);
      FtpClient cli = this.acquireConnection(StringUtils2.parent(path), false);

      try {
         cli.makeDirectory(remotePath);
         FileInfo fi = FileInfo.create(path, "", this, true);
         fi.setModified(System.currentTimeMillis());
         if (progress != null) {
            progress.onProgressPath(fi.path, true);
            progress.onProgressFi(fi);
         }

         return fi;
      } catch (Exception e) {
         this.releaseConnection(cli);
         if (!handleError(e)) {
            throw e;
         }

         return this.createDirectoryWithMode(path, progress, mime);
      } finally {
         cli.busy = false;
      }
   }

   @Override
   public final boolean deleteFile(FileInfo fi, int count, ProgressListener progress, boolean thumb) {
      String path = UrlParams.toPath(fi.path);
      FtpClient cli = this.acquireConnection(fi.parentPath(), false);

      try {
         return this.deleteRecursive(cli, path, fi.isDirectory(), thumb);
      } catch (Exception e) {
         this.releaseConnection(cli);
         if (!handleError(e)) {
            throw e;
         }

         return this.deleteFile(fi, count, progress, thumb);
      } finally {
         cli.busy = false;
      }
   }

   // rethrows checked exceptions without declaring them
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // Erasure makes the cast unchecked at runtime and callers infer T as RuntimeException, so
      // the compiler lets checked exceptions through; the return type only lets call sites write
      // throw.
      throw (T) thrown;
   }
}
