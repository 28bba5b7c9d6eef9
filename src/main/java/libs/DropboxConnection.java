/*
 * Presents a UPnP media server, found by an SSDP search, as a read-only file system whose folders
 * are addressed by content-directory object ids. ensureLoggedIn must run first: it finds the
 * device once, seeds pathIds with the root id and loads the device icon. list resolves a cleaned
 * path to its object id through pathIds, listing unknown ancestors as needed. It then browses that
 * id and turns each MediaItem into a FileInfo with toFileInfo, which records each folder's id for
 * later calls. Upload, rename, move and folder creation throw, and content is read by opening item
 * URLs.
 */
package libs;

import com.fenbemex.AppImpl;
import com.fenbemex.ProgressListener;
import com.fenbemex.activities.BaseActivity;
import com.fenbemex.activities.BrowseActivity;

import exceptions.NotExistsException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

public final class DropboxConnection extends AbstractFileSystem
  {
      /**
       * Null until ensureLoggedIn finds the server, and again after unmount, so the next call
       * searches anew.
       */
      public DeviceInfo device;
      /**
       * Creation time, given as the modified time to items without a date.
       */
      public final long startTime;
      /**
       * Maps hashString of a cleaned folder path to its object id; every access here is
       * synchronized on the map.
       */
      public final HashMap pathIds;
      /**
       * Search argument handed to findDevice.
       */
      public final java.lang.String url;

      public DropboxConnection(final java.lang.String url) {
          super();
          this.startTime = java.lang.System.currentTimeMillis();
          this.pathIds = new HashMap();
          this.url = url;
      }

      // Searches the network via SSDP and waits up to five seconds for a matching device.
      public static DeviceInfo findDevice(final java.lang.String s, final boolean renderer) {
          // The listener gets this reference through the socket state and the loop polls it, so a
          // stored device ends the wait early.
          final AtomicReference<DeviceInfo> atomicReference = new AtomicReference<DeviceInfo>();
          SsdpResponseSocket socket = null;
          try {
              final HashSet set = new HashSet();
              socket = SsdpResponseSocket.create();
              socket.state = new TaskArguments(renderer, s, set, atomicReference);
              socket.startListener();
              socket.sendPacket("239.255.255.250", 1900, new SsdpSearchRequest(renderer ? "urn:schemas-upnp-org:device:MediaRenderer:1" : "urn:schemas-upnp-org:device:MediaServer:1").toString());
              final Thread currentThread = Thread.currentThread();
              int attempts = 0;
              // An interrupt during a sleep is restored on the thread, so the check below throws;
              // the outer catch only logs it, and any device already found is still returned.
              while (attempts < 10 && atomicReference.get() == null) {
                  try {
                      Thread.sleep(500L);
                  }
                  catch (InterruptedException e) {
                      currentThread.interrupt();
                  }
                  catch (Throwable t) {}
                  ++attempts;
                  if (currentThread.isInterrupted()) {
                      throw new InterruptedException();
                  }
              }
          }
          catch (Throwable t2) {
              AppLog.errorFormat("DLNAExplorer", "FIND_DEVICE", StringUtils2.stackTrace(t2));
          }
          finally {
              // Once created, the socket is released: worker is cleared before closing, and close
              // failures are ignored.
              if (socket != null) {
                  try {
                      socket.worker = null;
                      socket.closeSocket();
                  }
                  catch (Throwable t3) {}
              }
          }
          return atomicReference.get();
      }

      public final FileInfo toFileInfo(final java.lang.String s, final MediaItem item) {
          final java.lang.String title = item.title;
          // object.container classes become directories named by title; other items take their
          // file name from the resource URL.
          final boolean isContainer = item.upnpClass.startsWith("object.container");
          java.lang.String fileName;
          if (isContainer) {
              fileName = title;
          }
          else {
              fileName = StringUtils2.nameFromUrl(item.details.url, false, false);
          }
          final FileInfo fileInfo = FileInfo.create(StringUtils2.joinPath(s, fileName), item.id, this, isContainer);
          if (!StringUtils2.isEmpty(title)) {
              // Items keep the URL's extension: .../123.mp3 titled Song gets alias Song.mp3, set
              // only when it differs from the file name.
              final java.lang.String alias = title.concat(isContainer ? "" : ".".concat(StringUtils2.extension(fileName)));
              if (!alias.equals(fileName)) {
                  fileInfo.setAlias(alias);
              }
          }
          if (!isContainer) {
              fileInfo.uri = UrlParams.parse(item.details.url);
          }
          // Only files take a size; directories keep the FileInfo default.
          if (!fileInfo.directory) {
              fileInfo.size = item.details.size;
          }
          if (item.date > 0L) {
              fileInfo.setModified(item.date);
          }
          else {
              fileInfo.setModified(this.startTime);
          }
          fileInfo.readable = true;
          fileInfo.remoteOrCloud = true;
          fileInfo.hidden = false;
          // Album art is used only when its URI starts with http, which covers https, and a
          // non-empty details thumbnail URL overrides it.
          if (!StringUtils2.isEmpty(item.albumArtUri) && item.albumArtUri.startsWith("http")) {
              fileInfo.thumbnailUrl = item.albumArtUri;
          }
          if (!StringUtils2.isEmpty(item.details.thumbnailUrl)) {
              fileInfo.thumbnailUrl = item.details.thumbnailUrl;
          }
          // Album, artist, localized duration, resolution and genre travel in the adConfig fields.
          fileInfo.adConfig = new AdConfig();
          fileInfo.adConfig.adSource = item.album;
          fileInfo.adConfig.placement = item.artist;
          fileInfo.adConfig.hint = ResHelper.localizeDigits(ResHelper.formatTime(item.details.durationMs));
          fileInfo.adConfig.sizeLabel = item.details.resolution;
          fileInfo.adConfig.label = item.genre;
          fileInfo.urlLike = false;
          // Recording each folder lets a later list of its path find the id without walking the
          // parents.
          if (fileInfo.directory) {
              synchronized (this.pathIds) {
                  this.pathIds.put(StringUtils2.hashString(UrlParams.cleanPath(fileInfo.path)), fileInfo.id);
              }
          }
          return fileInfo;
      }

      @Override
      public final MetadataResult getSpaceInfo(final java.lang.String s, final boolean b) {
          // No space is reported; both figures are zero.
          return new MetadataResult(0L, 0L);
      }

      @Override
      public final boolean deleteFile(final FileInfo fileInfo, final int flags, final ProgressListener progressListener, final boolean b) {
          // Only b true is accepted, and even then nothing is deleted and false is returned.
          if (!b) {
              throw ArchiveOptions.notSupported();
          }
          return false;
      }

      @Override
      public final boolean isWritable(final boolean b) {
          return false;
      }

      @Override
      public final FileInfo upload(final UploadSource source, final long length, final java.lang.String s, final ProgressListener progressListener, final Properties properties, final boolean b) {
          throw ArchiveOptions.notSupported();
      }

      @Override
      public final FileInfo createFolder(final java.lang.String s) {
          throw ArchiveOptions.notSupported();
      }

      @Override
      public final FileInfo rename(final FileInfo fileInfo, final java.lang.String s) {
          throw ArchiveOptions.notSupported();
      }

      @Override
      public final FileInfo moveTo(final FileInfo fileInfo, final java.lang.String s, final ProgressListener progressListener) {
          throw ArchiveOptions.notSupported();
      }

      @Override
      public final void ensureLoggedIn(final java.lang.String s) {
          try {
              if (this.device == null) {
                  // A failed search throws NotExistsException, which the outer catch passes on.
                  if ((this.device = findDevice(this.url, false)) == null) {
                      throw new NotExistsException();
                  }
                  synchronized (this.pathIds) {
                      // The root maps to object id 0, where browsing starts.
                      this.pathIds.put(StringUtils2.hashString("/"), "0");
                  }
                  // The descriptor URL with its path emptied, to which icon paths are appended.
                  final java.lang.String baseUrl = UrlParams.toUri(this.device.descriptorUrl()).buildUpon().path("").build().toString();
                  BaseActivity activity = null;
                  try {
                      final IconList icons = this.device.icons();
                      java.lang.String iconUrl = null;
                      int maxWidth = 0;
                      // picks the widest icon the device offers
                      for (int i = 0; i < icons.size(); ++i) {
                          final DeviceIcon icon = (DeviceIcon) icons.get(i);
                          final java.lang.String url = icon.attributes.getValue("url");
                          if (url != null && url.length() > 0) {
                              int width;
                              try {
                                  width = Integer.parseInt(icon.attributes.getValue("width"));
                              }
                              catch (Exception ex) {
                                  width = 0;
                              }
                              // Ties go to the later icon because of >=, and an unparseable width
                              // counts as 0, so with no widths the last icon with a URL wins.
                              if (width >= maxWidth) {
                                  try {
                                      maxWidth = Integer.parseInt(icon.attributes.getValue("width"));
                                  }
                                  catch (Exception ex2) {
                                      maxWidth = 0;
                                  }
                                  iconUrl = icon.attributes.getValue("url");
                              }
                          }
                      }
                      final java.lang.String fullIconUrl = baseUrl + StringUtils2.joinPath("/", iconUrl);
                      final int hash = StringUtils2.hashString(fullIconUrl);
                      // When TaskQueue already holds the icon URL's hash as a decimal key, or the
                      // icon fails to load, the method returns without refreshing the drawer; the
                      // device stays set.
                      if (TaskQueue.getInstance().get("" + (long) hash) != null) {
                          return;
                      }
                      if (ChromecastScanner.loadIcon(fullIconUrl) == null) {
                          return;
                      }
                  }
                  catch (Throwable t) {
                      AppLog.errorFormat("DLNAExplorer", "ICON", StringUtils2.stackTrace(t));
                      return;
                  }
                  // After a successful icon load, a current BrowseActivity refreshes its drawer on
                  // the UI thread.
                  final BaseActivity current = AppContext.currentActivity;
                  if (current != null) {
                      activity = current;
                  }
                  if (activity instanceof BrowseActivity) {
                      activity.runOnUiThread(((BrowseActivity)activity).controller::refreshDrawer);
                  }
              }
          }
          catch (Throwable undeclared) {
              // Checked failures leave through rethrow, though the method declares none.
              throw rethrow(undeclared);
          }
      }

      @Override
      public final boolean canModify(final boolean b) {
          return false;
      }

      @Override
      public final void unmount(final boolean b) {
          // The next ensureLoggedIn searches again; pathIds keeps its ids.
          this.device = null;
      }

      @Override
      public final FileInfo list(final java.lang.String s, final ItemType itemType) {
          this.ensureLoggedIn(s);
          final java.lang.String path = UrlParams.cleanPath(s);
          final Thread currentThread = Thread.currentThread();
          java.lang.String folderId;
          // The lock is held while ancestors are listed. Nested calls on this thread re-enter it
          // because Java monitors are reentrant, which toFileInfo's synchronized block needs.
          synchronized (this.pathIds) {
              final int key = StringUtils2.hashString(path);
              if (!this.pathIds.containsKey(key)) {
                  // resolves the ids of parent folders that are not known yet
                  java.lang.String current = "";
                  // For /a/b with only / known, / is listed to learn /a, then /a to learn /a/b;
                  // each parent is listed only when its id is known and the child's is not.
                  for (final java.lang.String segment : StringUtils2.splitWithCachedPattern(path, 0, "/")) {
                      // Skips empty segments, such as the one before the leading slash.
                      if (segment.length() > 0) {
                          java.lang.String parent;
                          if (current.length() == 0) {
                              parent = "/";
                          }
                          else {
                              parent = current;
                          }
                          current = current + "/" + segment;
                          if (this.pathIds.containsKey(StringUtils2.hashString(parent)) && !this.pathIds.containsKey(StringUtils2.hashString(current))) {
                              this.listFiles(parent, new CachePathRule((byte)3));
                          }
                      }
                  }
              }
              folderId = (java.lang.String) this.pathIds.get(key);
          }
          final ArrayList list = ColorUtils.browseContentDirectory(this.device, folderId, false);
          final int size = list.size();
          int i = 0;
          while (i < size) {
              final MediaItem item = (MediaItem) list.get(i);
              i++;
              // An interrupt ends the listing, returning null.
              if (currentThread.isInterrupted()) {
                  break;
              }
              if (!".".equals(item.title) && !"..".equals(item.title)) {
                  folderId.equals("0");
                  final FileInfo fileInfo = this.toFileInfo(s, item);
                  // An item is skipped when isNt0Type holds and isStreamType rejects its name, in
                  // which case isGvType is not called, or when isGvType is false. A true from
                  // isGvType stops the listing and returns that item.
                  if (itemType.isNt0Type() && !itemType.isStreamType(fileInfo.fileName, fileInfo.directory) || !itemType.isGvType(fileInfo)) {
                      continue;
                  }
                  return fileInfo;
              }
          }
          return null;
      }

      @Override
      public final LinkedHashMap getOptions() {
          final LinkedHashMap map = new LinkedHashMap();
          // The only option is remote, with an empty value.
          map.put("remote", "");
          return map;
      }

      @Override
      public final java.lang.String pathOf(final FileInfo fileInfo) {
          return UrlParams.cleanPath(fileInfo.path);
      }

      @Override
      public final java.lang.String normalizePath(final java.lang.String s) {
          return UrlParams.cleanPath(s);
      }

      @Override
      public final InputStream openThumbnail(final int width, final int height, final java.lang.String s) {
          try {
              // Opens the thumbnail URL from offset 0; any failure yields null.
              return ArchiveWalker.openUrl(0L, s);
          }
          catch (Throwable t) {
              return null;
          }
      }

      @Override
      public final InputStream openStream(final int type, final long offset, FileInfo file) {
          try {
              this.ensureLoggedIn(file.path);
              // A FileInfo without a URI is fetched again by path to obtain one before opening at
              // offset.
              if (file.uri == null) {
                  final java.lang.String path = file.path;
                  try {
                      file = this.getFile(path);
                  }
                  catch (Throwable t) {
                      file = null;
                  }
              }
              return ArchiveWalker.openUrl(offset, file.uri.toString());
          }
          catch (Exception ex) {
              // Exceptions are logged and give null instead of propagating.
              AppLog.errorFormat("DLNAExplorer", "STREAM", StringUtils2.stackTrace(ex));
              return null;
          }
      }

      @Override
      public final int getType() {
          return 32768;
      }

      // Rethrows checked exceptions without declaring them.
      private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
          // T is inferred as RuntimeException at the call, so the throwable passes through
          // unwrapped; the return type only lets callers write throw rethrow(t).
          throw (T) thrown;
      }
  }
