/*
 * Holds one remote item read from a JSON object's id, name, modified_at, type, sha1, size,
 * shared_link and etag fields. The metadata getters map onto these fields, while path, prefix,
 * suffix and MIME type are empty and URI, label, hash, key and args are null.
 */
package libs;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public final class RemoteFile extends AbstractMetadata {
   public String itemId;
   public String itemName;
   public long modifiedAt;
   public String itemType;
   public String sha1;
   public long size;
   public AtomicBoolean shared;
   public String etag;

   /**
    * org.json's optString gives an empty string and optLong zero for absent keys, so missing
    * fields never leave nulls here.
    */
   public RemoteFile(JSONObject object) {
      this.itemId = object.optString("id");
      this.itemName = object.optString("name");
      this.modifiedAt = RestUtils.parseDate(object.optString("modified_at"), BoxDateFormats.isoFormat);
      this.itemType = object.optString("type");
      this.sha1 = object.optString("sha1");
      this.size = object.optLong("size");
      JSONObject sharedLink = object.optJSONObject("shared_link");
      // True only when shared_link exists and its access equals "open" ignoring case, such as
      // "OPEN".
      this.shared = new AtomicBoolean(sharedLink != null && "open".equalsIgnoreCase(sharedLink.optString("access")));
      this.etag = object.optString("etag");
   }

   @Override
   public final String getDisplayName() {
      return this.itemId;
   }

   @Override
   public final String getPrefix() {
      return "";
   }

   @Override
   public final String getSuffix() {
      return "";
   }

   @Override
   public final String getFileName() {
      return this.itemName;
   }

   @Override
   public final boolean isEnabled() {
      String type = this.itemType;
      return type != null && type.equals("folder");
   }

   @Override
   public final String getExtension() {
      return this.sha1;
   }

   @Override
   public final AtomicBoolean getCancelFlag() {
      return this.shared;
   }

   @Override
   public final android.net.Uri getUri() {
      return null;
   }

   @Override
   public final String getOwner() {
      StringBuilder builder = new StringBuilder();
      builder.append(this.itemId);
      builder.append(":");
      builder.append(this.etag);
      return builder.toString();
   }

   @Override
   public final String getLabel() {
      return null;
   }

   @Override
   public final String getPath() {
      return "";
   }

   @Override
   public final String getMimeType() {
      return "";
   }

   @Override
   public final long getSize() {
      return this.size;
   }

   @Override
   public final long getLastModified() {
      return this.modifiedAt;
   }

   @Override
   public final String getHash() {
      return null;
   }

   @Override
   public final String getKey() {
      return null;
   }

   @Override
   public final Object[] getArgs() {
      return null;
   }

   /**
    * Leaves every field null or zero.
    */
   public RemoteFile() {
   }
}
