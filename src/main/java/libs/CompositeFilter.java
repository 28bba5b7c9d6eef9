/*
 * Adapts one ItemType to many listing jobs: the type byte picks the job, and target and sink are
 * that job's input and output objects, their classes fixed only by the casts in each case.
 * DropboxConnection.list asks isNt0Type and isStreamType, then isGvType, for each file. A true
 * from isGvType stops the listing; here only type 4 and the wrapping types 5 and 9 can return
 * true. Types 5 and 9 forward queries to another ItemType in target: 5 counts calls in an
 * AtomicInteger sink, and 9 wraps each file first. The other types collect, index or act on files.
 */
package libs;

import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.fenbemex.providers.DocProvider;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

public final class CompositeFilter extends ItemType
  {
      public final byte type;
      public final java.lang.Object sink;
      public java.lang.Object target;

      /**
       * Chosen when the second argument's static type is Serializable: the first becomes target,
       * the second sink.
       */
      public CompositeFilter(final java.lang.Object target, final Serializable sink, final byte type) {
          this.type = type;
          this.target = target;
          this.sink = sink;
      }

      /**
       * Chosen otherwise, with the roles reversed: the first argument is sink, the second target.
       */
      public CompositeFilter(final java.lang.Object sink, final java.lang.Object target, final byte type) {
          this.type = type;
          this.sink = sink;
          this.target = target;
      }

      /**
       * Type 13 has no isGvType case, so it runs the default branch, where its null target means
       * no earlier file.
       */
      public CompositeFilter(final ArrayList sink) {
          this.type = 13;
          this.sink = sink;
      }

      @Override
      public boolean isNotRoot() {
          // Types 5 and 9 forward this query to the ItemType in target; isCallbackType forwards
          // only for 5 and isEventType only for 9.
          switch (this.type) {
              default: {
                  return super.isNotRoot();
              }
              case 9:
              case 5: {
                  return ((ItemType) this.target).isNotRoot();
              }
          }
      }

      @Override
      public boolean isCallbackType() {
          switch (this.type) {
              default: {
                  return super.isCallbackType();
              }
              case 5: {
                  return ((ItemType) this.target).isCallbackType();
              }
          }
      }

      @Override
      public boolean isEventType() {
          switch (this.type) {
              default: {
                  return super.isEventType();
              }
              case 9: {
                  return ((ItemType) this.target).isEventType();
              }
          }
      }

      @Override
      public boolean isStreamType(final java.lang.String name, final boolean isDirectory) {
          switch (this.type) {
              default: {
                  return super.isStreamType(name, isDirectory);
              }
              // Type 5 also counts in isGvType, so its counter sums both kinds of call.
              case 5: {
                  ((AtomicInteger) this.sink).addAndGet(1);
                  return ((ItemType) this.target).isStreamType(name, isDirectory);
              }
              case 9: {
                  return ((ItemType) this.target).isStreamType(name, isDirectory);
              }
          }
      }

      @Override
      public final boolean isGvType(FileInfo file) {
          switch (this.type) {
              default: {
                  // A non-directory file with blockSize 16384 is added to sink if target is null
                  // or the file is larger than target, and target then becomes that file either
                  // way; sizes 10, 5, 7 add 10 and 7.
                  if (!file.directory && file.blockSize == 16384L) {
                      final FileInfo max = (FileInfo) this.target;
                      if (max == null || file.size > max.size) {
                          ((ArrayList) this.sink).add(file);
                      }
                      this.target = file;
                  }
                  return false;
              }
              case 1: {
                  ArchiveWalker.collectEntries((ArchiveOptions) this.target, file, (ArrayList) this.sink);
                  return false;
              }
              case 7: {
                  // Type 7 puts every non-virtual file in the target set and also lists base.apk
                  // or app.apk, ignoring case, in sink.
                  if (!file.isVirtual()) {
                      ((HashSet) this.target).add(file);
                      if (file.displayName().equalsIgnoreCase("base.apk") || file.displayName().equalsIgnoreCase("app.apk")) {
                          ((ArrayList) this.sink).add(file);
                      }
                  }
                  return false;
              }
              case 3: {
                  if (file.directory) {
                      // Type 3 matches a directory whose short path hash plus a colon equals
                      // target, ignoring case. It drops both cache keys under the docCache lock,
                      // then deletes the directory if it exists.
                      final java.lang.String s = StringUtils2.shortHash(file.path) + ":";
                      if (((java.lang.String) this.target).equalsIgnoreCase(s)) {
                          final java.lang.String docId = DocProvider.shortHash(s);
                          synchronized (((MixDocumentsProvider) this.sink).provider.docCache) {
                              ((MixDocumentsProvider) this.sink).provider.docCache.remove(s);
                              ((MixDocumentsProvider) this.sink).provider.docCache.remove(docId);
                          }
                          if (file.exists()) {
                              file.deleteWithFlags(0);
                          }
                      }
                  }
                  return false;
              }
              case 6: {
                  // Type 6 skips virtual and unreadable files, the application's sourceDir and
                  // files named base.dm or app.metadata.
                  if (!file.isVirtual() && !file.path.equals(((ApplicationInfo) this.target).sourceDir) && file.readable
                          && !"base.dm".equals(file.fileName) && !"app.metadata".equals(file.fileName)) {
                      // only files that can actually be opened and read are collected
                      InputStream inputStream = null;
                      try {
                          inputStream = new FileInputStream(file.path);
                          final int bufferSize = IoUtils.BUFFER_SIZE;
                          inputStream.read();
                      }
                      catch (Throwable t) {
                          try {
                              ByteUtils2.closeStream(inputStream);
                          }
                          catch (Throwable t2) {}
                          return false;
                      }
                      // A file is added only after its probe stream closes without throwing; a
                      // failed open or read returns false.
                      try {
                          ByteUtils2.closeStream(inputStream);
                          ((ArrayList) this.sink).add(file);
                      }
                      catch (Throwable t) {}
                  }
                  return false;
              }
              // Type 2 keys the HashMap target by path relative to the sink prefix and one
              // separator: sink /root turns /root/a/b.txt into a/b.txt.
              case 2: {
                  ((HashMap) this.target).put(file.path.substring(1 + ((java.lang.String) this.sink).length()), file);
                  return false;
              }
              case 4: {
                  // Type 4 collects until the thread in target is cancelled, then returns true to
                  // stop the listing.
                  if (!CancelChecks.isCancelled((Thread) this.target)) {
                      ((java.util.Collection) this.sink).add(file);
                      return false;
                  }
                  return true;
              }
              case 5: {
                  ((AtomicInteger) this.sink).addAndGet(1);
                  return ((ItemType) this.target).isGvType(file);
              }
              // Type 10 makes each file a ServerFile sharing the folder's cache, file system, root
              // and key, with its path relative to rootPath: /share/docs under /share becomes
              // /docs.
              case 10: {
                  // ServerFile.listChildren passes its list second, which selects the Serializable
                  // constructor: the list is sink and the folder target.
                  final ServerFile remote = (ServerFile) this.target;
                  ((ArrayList) this.sink).add(new ServerFile(remote.cache, remote.fileSystem, file, file.path.substring(remote.rootPath.length()), remote.rootPath, remote.key));
                  return false;
              }
              case 0: {
                  // The test reads target's blockSize, not the file's, so either every file enters
                  // the ordered, duplicate-free sink or none does.
                  if (((FileInfo) this.target).blockSize == 32768L) {
                      ((LinkedHashSet) this.sink).add(file);
                  }
                  return false;
              }
              case 11: {
                  // Type 11 appends an HTML link per file with blockSize 65536, encoding both the
                  // URL from the LinkProvider sink and the display name.
                  if (file.blockSize == 65536L) {
                      final StringBuilder list = (StringBuilder) this.target;
                      final java.lang.String url = UrlParams.parse(((LinkProvider) this.sink).urlFor(file)).toString();
                      list.append(StringHelper.concat("<a href='", TextUtils.htmlEncode(url), "'>",
                              TextUtils.htmlEncode(java.lang.String.valueOf(file.displayName())), "</a><br /><br />"));
                  }
                  return false;
              }
              case 12: {
                  if (file.directory && ((Pattern) this.target).matcher(file.displayName()).matches()) {
                      ((ArrayList) this.sink).add(file);
                  }
                  return false;
              }
              case 9: {
                  // Type 9 hands the inner ItemType the file as wrapped by the FileUtils2 sink.
                  return ((ItemType) this.target).isGvType(((FileUtils2) this.sink).wrap(file));
              }
              case 8: {
                  // Type 8 puts APKs in target with base.apk first, and lists in sink only those
                  // that are neither base.apk nor start with config: config.arm.apk, base.apk and
                  // extra.apk give target base, config.arm, extra and sink extra.apk.
                  final ArrayList list = (ArrayList) this.target;
                  if (!file.directory && "apk".equalsIgnoreCase(file.extension)) {
                      if ("base.apk".equalsIgnoreCase(file.displayName())) {
                          list.add(0, file);
                      }
                      else {
                          if (!file.fileName.startsWith("config")) {
                              ((ArrayList) this.sink).add(file);
                          }
                          list.add(file);
                      }
                  }
                  return false;
              }
          }
      }

      @Override
      public boolean isNt0Type() {
          switch (this.type) {
              default: {
                  return super.isNt0Type();
              }
              case 9:
              case 5: {
                  return ((ItemType) this.target).isNt0Type();
              }
          }
      }
  }
