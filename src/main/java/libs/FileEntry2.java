/*
 * Entry record with public fields for size, access, modified and creation times, ids, attributes,
 * flags, owner and path; the ByteSource goes to EntryBase.
 */
package libs;

import java.io.IOException;

public final class FileEntry2 extends EntryBase {
   public long size;
   public long accessTime;
   public long modifiedTime;
   public long creationTime;
   public int uid;
   public int gid;
   public int attributes;
   public int flags;
   public String owner;
   public String path;

   public FileEntry2(ByteSource data) throws IOException {
      super(data);
   }
}
