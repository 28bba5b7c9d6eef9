/*
 * Represents an exFAT directory. Construction reads the directory's first block from the device
 * and has a parser walk its entries, using the volume's upcase table. Lookup, listing and creation
 * all hold the shared FsLock.LOCK and wrap each entry in a new FolderNode or ClusterFileBuffer,
 * depending on whether it is a directory. Child paths are built from this node's resolved path; a
 * node with no parent path is the root.
 */
package libs;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

public final class FolderNode extends ExFatNode {

  public final CharMapper nameConverter;
  /**
   * Insertion-ordered, so listing returns children in the order they were put.
   */
  public final LinkedHashMap<java.lang.String, ExFatNode> children;

  public FolderNode(ExFatFileSystem parent, ExFatClusterChain startCluster, FolderNode parentDir, java.lang.String parentPath) {
    super(parent, startCluster, parentDir, parentPath);
    nameConverter = parent.volume.upcaseTable;
    children = new LinkedHashMap<>();
    // Read the first block of this directory, then parse its entries using the volume's upcase table.
    DirectoryParser parser = new DirectoryParser(startCluster);
    long position = parser.position;
    ClusterChainReader chainReader = parser.clusterChain;
    ExFatDevice device = chainReader.device;
    // The parser's position within the cluster chain is converted to an absolute device offset
    // before the read.
    long offset = chainReader.toDeviceOffset(position);
    BlockDevice blockDevice = device.blockDevice;
    ByteBuffer buffer = parser.buffer;
    blockDevice.readAt(buffer, offset);
    ((Buffer) buffer).rewind();
    if (parser.upcaseTable != null) {
      StateErrors.raise("already had an upcase table");
      throw null;
    }
    // A parser may receive the upcase table only once; a second assignment raises the error above.
    parser.upcaseTable = nameConverter;
    // The parser delivers what it parses to an EditActionController of kind 19 bound to this node.
    parser.parse(new EditActionController(this, (byte) 19));
  }


  @Override
  public final long getModifiedTime() {
    // Directories report a modified time of 0.
    return 0;
  }

  @Override
  public final boolean isDirectory() {
    return true;
  }

  public final java.lang.String resolvePath() {
    java.lang.String path = parentPath;
    // A null parent path marks the root, whose path is "/".
    if (path == null) {
      return "/";
    }
    return StringUtils2.joinPath(path, getName());
  }

  @Override
  public final ArchiveEntry getChild(java.lang.String name) {
    synchronized (FsLock.LOCK) {
      return getChild(name, false);
    }
  }

  @Override
  public final java.util.List<ArchiveEntry> listChildren() {
    synchronized (FsLock.LOCK) {

      java.util.List<ArchiveEntry> childrenList = new ArrayList<>();
      Thread thread = Thread.currentThread();
      java.lang.String currentDirAbsoluteName = resolvePath();
      // An interrupt during the loop returns an empty list rather than a partial one.
      for (var entry : Collections.unmodifiableCollection(children.values())) {
        if (thread.isInterrupted()) {
          return new ArrayList<>();
        }

        var name = entry.getName();
        // The "." and ".." entries are skipped.
        if (".".equals(name) || "..".equals(name)) {
          continue;
        }
        if (entry.isDirectory()) {
          if (!entry.isDirectory()) {
            throw new UnsupportedOperationException("Not a directory!");
          }
          // Each wrapper gets this directory's absolute path as its parent path.
          childrenList.add(new FolderNode(entry.fileSystem, entry.chain, this, currentDirAbsoluteName));
        } else {
          if (entry.isDirectory()) {
            throw new UnsupportedOperationException("Not a file!");
          }
          childrenList.add(new ClusterFileBuffer(entry.fileSystem, entry.chain, this, currentDirAbsoluteName));
        }
      }
      return childrenList;
    }
  }

  @Override
  public final ArchiveEntry createChild(java.lang.String name) {
    synchronized (FsLock.LOCK) {
      return getChild(name, true);
    }
  }

  /**
   * Adds an entry named name to this directory's chain, records it under its upcased name and
   * returns a directory or file wrapper as createDirectory asks. A mismatch between the request
   * and the entry's type throws UnsupportedOperationException. Both callers hold FsLock.LOCK.
   */
  private ArchiveEntry getChild(java.lang.String name, boolean createDirectory) {
    java.lang.String currentDirPath = resolvePath();
    ExFatFileSystem fs = fileSystem;
    ExFatNode entry = new ExFatNode(fs, chain.addEntry(name, createDirectory), this, currentDirPath);
    // Keys are upcased names, so names that differ only in case share a key, and a later put
    // replaces the earlier entry.
    children.put(nameConverter.translate(name), entry);
    if (createDirectory) {
      if (!entry.isDirectory()) {
        throw new UnsupportedOperationException("Not a directory!");
      }
      return new FolderNode(fs, entry.chain, this, currentDirPath);
    } else {
      if (entry.isDirectory()) {
        throw new UnsupportedOperationException("Not a file!");
      }
      return new ClusterFileBuffer(fs, entry.chain, this, currentDirPath);
    }
  }
}
