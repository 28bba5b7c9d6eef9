/*
 * Presents the classes of a dex file as a read-only browsable tree. On the first listing, the file
 * named by rootPath is read whole through the parent provider and parsed into class descriptors.
 * Those descriptors are packed into packageIndex, a map from slash-prefixed keys to sets of child
 * package names or DexClassName entries, and both are reused by every later call. walkEntries and
 * extractTo query that index by the path relative to rootPath, and walkEntries turns each hit into
 * a FileInfo. Every mutating operation throws notSupported(), while canRead, isWritable,
 * openStream and openThumbnail give false or null.
 */
package libs;

import com.fenbemex.ProgressListener;

import java.io.InputStream;
import java.lang.Object;
import java.lang.String;
import java.lang.System;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Properties;
import java.util.regex.Pattern;

public final class ArchiveFileProvider extends ArchiveOptions {
    /**
     * Source of the dex file's bytes: listPackageClasses fetches the file through
     * parent.getItem(rootPath).
     */
    public final  ArchiveOptions parent;
    public final  String rootPath;
    /**
     * Parsed class descriptors; null until the first listPackageClasses call, which fills it once
     * and never reloads it.
     */
    public        DexClassName[] entries;
    /**
     * Raw map from keys such as "", "/com" or "/com/example" to a Set. The "" key holds top-level
     * segments, a single-segment key holds the names that follow that segment, and a full package
     * key holds its DexClassName entries.
     */
    public final  HashMap packageIndex;
    /**
     * Set once from StorageRegistry.isRemoteOrCloud(rootPath); within this class only
     * openThumbnail reads it.
     */
    public final  boolean readOnly;
    /**
     * Splits a path that runs through a .dex file: "/sdcard/app/classes.dex/com/x" gives group 1
     * "/sdcard/app", group 2 "classes", group 3 "dex" and group 4 "com/x". The (?i) flag makes
     * matching case-insensitive from the extension onward.
     */
    public static final Pattern archivePattern = Pattern.compile("(.*?)/([^/]+)\\.(?i)(dex)/(.*?)$");

    public ArchiveFileProvider(final String rootPath, final ArchiveOptions parent) {
        this.entries = null;
        this.packageIndex = new HashMap();
        this.readOnly = StorageRegistry.isRemoteOrCloud(rootPath);
        StringUtils2.getFileExtension(rootPath);
        this.parent = parent;
        this.rootPath = rootPath;
    }

    /**
     * Returns the set stored under path, building the index first if needed. The returned set is
     * the live one from the map, so changing it alters the index, and an unknown path yields a
     * fresh empty LinkedHashSet. Any failure is rewrapped as an Exception carrying
     * StringUtils2.getErrorMessage and rethrown unchecked.
     */
    public final java.util.Set listPackageClasses(final String path) {
        try {
            HashMap index = this.packageIndex;

            try {
                // Loads the whole dex file into memory once: the parent's stream from offset 0 is
                // read for getLength() bytes and then parsed.
                if (this.entries == null) {
                    FileInfo input = this.parent.getItem(this.rootPath);
                    this.entries = ApkParser.parseDex(FeatureFlags.readFully(input.openStream(0L), input.getLength()));
                }

                // The index is built only while the map is empty; because "" is put first, the map
                // is non-empty afterwards even if entries held nothing.
                if (index.size() == 0) {
                    HashSet rootSet = new HashSet();
                    index.put("", rootSet);

                    for (DexClassName entry : this.entries) {
                        String descriptor = entry.value;

                        String packagePath;
                        // Strips the leading L of a type descriptor such as "Lcom/example/Foo;".
                        if (descriptor.length() > 0 && descriptor.charAt(0) == 'L') {
                            packagePath = descriptor.substring(1);
                        } else {
                            packagePath = descriptor;
                        }

                        if (packagePath.length() > 0) {
                            // lastIndexOf is taken on descriptor, which still has the L, so
                            // subtracting 1 maps it onto packagePath: for "Lcom/example/Foo;" the
                            // last slash is at 12, and packagePath.substring(0, 11) is
                            // "com/example". A descriptor with no slash only loses its trailing
                            // ';', so "LFoo;" becomes "Foo".
                            if (descriptor.lastIndexOf(47) > 0) {
                                packagePath = packagePath.substring(0, descriptor.lastIndexOf(47) - 1);
                            } else if (packagePath.charAt(packagePath.length() - 1) == ';') {
                                packagePath = packagePath.substring(0, packagePath.length() - 1);
                            }
                        }

                        String dotted = packagePath.replace('/', '.');
                        String[] parts = dotted.split("\\.");
                        int position = 0;
                        // Links each segment to the next one under the key "/" plus that one
                        // segment, so "com.example" adds "example" to "/com"; a one-part name adds
                        // nothing here.
                        while (position < parts.length - 1) {
                            String key = "/" + parts[position];
                            java.util.Set children = (java.util.Set) index.get(key);
                            if (children == null) {
                                children = new HashSet();
                                index.put(key, children);
                            }

                            position++;
                            children.add(parts[position]);
                        }

                        // The first segment always becomes a root child, and the whole dotted
                        // path, turned back into slashes, keys the class set: "/com/example" gets
                        // the Foo entry, and "LFoo;" lands under "/Foo".
                        rootSet.add(parts[0]);
                        String packageKey = "/" + dotted.replace(".", "/");
                        java.util.Set classes = (java.util.Set) index.get(packageKey);
                        if (classes == null) {
                            classes = new HashSet();
                            index.put(packageKey, classes);
                        }

                        classes.add(entry);
                    }
                }

                java.util.Set result = (java.util.Set) index.get(path);
                return result == null ? new LinkedHashSet() : result;
            } catch (Throwable error) {
                // Only the message is kept; the original throwable is not attached as the cause.
                throw new Exception(StringUtils2.getErrorMessage(error));
            }
        } catch (Throwable thrown) {
            // Rethrows the wrapped Exception without a throws clause on this method.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final String getRootPath() {
        return this.rootPath;
    }

    @Override
    public final int getBufferSize() {
        // Fixed 64 KiB buffer, whatever the path.
        return 65536;
    }

    @Override
    public final FileInfo getItem(final String path) {
        final String substring = path.substring(this.rootPath.length());
        final java.util.Set classes = (java.util.Set) this.packageIndex.get(substring);
        return null;
    }

    @Override
    public final String getScheme() {
        return null;
    }

    @Override
    public final InputStream openThumbnail(final int mode, final int flags, final String path) {
        try {
            if (this.readOnly) {
                this.openEntry(16384, 0L, FileInfo.create(path, "", this, false));
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    @Override
    public final InputStream openStream(final int mode, final long offset, final FileInfo fileInfo) {
        try {
            // Assumes fileInfo.path starts with rootPath: only its length is cut off, and the
            // prefix itself is never compared, here and in walkEntries and extractTo.
            final String substring = fileInfo.path.substring(this.rootPath.length());
            ClassDecompiler decompiler;
            try {
                this.listPackageClasses(StringUtils2.normalizeEntryPath(substring));
                decompiler = new ClassDecompiler((byte) 0);
                int lastIndex = substring.lastIndexOf(46);
                if (lastIndex >= 0) {
                    String className = substring.substring(1, lastIndex);
                    className.substring(className.indexOf(47) + 1);
                    throw null;
                }
                substring.substring(1);
            } catch (Throwable error) {
                AppLog.errorTagged("Explorer", StringUtils2.getErrorMessage(error));
                decompiler = null;
            }

            if (decompiler != null) {
                throw null;
            }
        } catch (Throwable err) {
            AppLog.errorDefault(StringUtils2.describeError(err));
        }
        return null;
    }


    @Override
    public final boolean deleteEntries(final List list, final ProgressListener progressListener) {
        // Every write-side operation throws ArchiveOptions.notSupported(), in line with isWritable
        // returning false.
        throw ArchiveOptions.notSupported();
    }

    @Override
    public final boolean deleteFile(final FileInfo fileInfo, final int mode, final ProgressListener progressListener, final boolean permanent) {
        throw ArchiveOptions.notSupported();
    }

    @Override
    public final boolean extractTo(final ProgressListener progressListener, final String path, final boolean overwrite, final boolean recursive) throws Exception {
        try {
            final ArrayList list = new ArrayList();
            // Lists the node at path relative to rootPath; the listener's onProgressFi is called
            // with null once per child, so the tick count equals the set's size.
            final Collection listPackageClasses = this.listPackageClasses(path.substring(this.rootPath.length()));
            PathHelper.resolve(path);
            new Properties();
            for (final Object next : listPackageClasses) {
                Objects.toString(next);
                if (progressListener != null) {
                    progressListener.onProgressFi(null);
                }
            }
            if (list.size() > 0) {
                final int size = list.size();
                for (int position = 0; position < size; position++) {
                    final String archive = (String) list.get(position);
                    try {
                        AppLog.debugFormat("Explorer", "EXTRACT", archive);
                        ArchiveWalker.extractArchive(archive, ShareUtils.buildCacheKey(archive), null, null, true, true);
                    }
                    catch (Throwable t2) {
                        AppLog.errorFormat("Explorer", "RECURSIVE", StringUtils2.describeError(t2));
                    }
                }
            }
            // Returns true once the listing is done; any failure, including one from
            // listPackageClasses, goes through ViewUtils.wrapException.
            return true;
        }
        catch (Throwable t) {
            throw ViewUtils.wrapException(t);
        }
    }

    @Override
    public final void extractTo(final ProgressListener progressListener, final String path, final ArrayList items, final List results, final Pattern pattern, final ScanOptions scanOptions) {
        throw ArchiveOptions.notSupported();
    }

    @Override
    public final void invalidate(final String path) {
    }

    @Override
    public final boolean canRead(final boolean refresh) {
        // Reports unreadable whatever refresh is, as isWritable reports unwritable.
        return false;
    }

    @Override
    public final FileInfo createEntry(final String path, final ProgressListener progressListener, final int type) {
        throw ArchiveOptions.notSupported();
    }

    @Override
    public final void addEntries(final ArrayList list, final String targetPath, final FileOperationListener fileOperationListener) {
        throw ArchiveOptions.notSupported();
    }

    @Override
    public final boolean isWritable(final boolean refresh) {
        return false;
    }

    @Override
    public final String resolvePath(final String path) {
        // Paths map to themselves with no normalization.
        return path;
    }

    @Override
    public final FileInfo upload(final FileInfo fileInfo, final String targetPath, final boolean overwrite, final ProgressListener progressListener, final Properties properties) {
        throw ArchiveOptions.notSupported();
    }

    @Override
    public final FileInfo rename(final FileInfo fileInfo, final String newName) {
        throw ArchiveOptions.notSupported();
    }

    @Override
    public final FileInfo copyTo(final FileInfo fileInfo, final String targetPath, final ProgressListener progressListener) {
        throw ArchiveOptions.notSupported();
    }

    @Override
    public final FileInfo writeStream(final StreamFetcher streamFetcher, final long length, final String path, final ProgressListener progressListener, final Properties properties, final boolean overwrite) {
        throw ArchiveOptions.notSupported();
    }

    @Override
    public final FileInfo walkEntries(final String path, final ItemType itemType) {
        final String substring = path.substring(this.rootPath.length());
        // Checked before each child, so an interrupted thread ends the scan early and gets null.
        final Thread thread = Thread.currentThread();
        for (final Object next : this.listPackageClasses(substring)) {
            if (thread.isInterrupted()) {
                return null;
            }
            final boolean isClass = next instanceof DexClassName;
            boolean isDirectory = true;
            String name;
            long n;
            if (isClass) {
                // Classes become files named from the formatted descriptor minus its last
                // character, plus ".java", with size 1; all other children are package names shown
                // as directories.
                final String className = StringUtils2.formatClassName(((DexClassName)next).value, false, false);
                name = className.substring(0, className.length() - 1).concat(".java");
                n = 1L;
                isDirectory = false;
            }
            else {
                name = next.toString();
                n = 0L;
            }
            // Each candidate is stamped with the current time, and size is set only on files.
            final FileInfo create = FileInfo.create(StringUtils2.resolveChild(path, name), "", this, isDirectory);
            create.setLastModified(System.currentTimeMillis());
            if (!create.directory) {
                create.size = n;
            }
            // Returns the first child that itemType accepts, so the iteration order of the stored
            // set decides which child wins when several match.
            if (itemType.isGvType(create)) {
                return create;
            }
        }
        return null;
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the unchecked cast lets any
        // Throwable escape; the RuntimeException return type only lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}
