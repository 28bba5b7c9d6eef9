/*
 * Holds a byte payload tagged with a content type, writes the whole array to a stream, and prints
 * the type's section name along with the bytes.
 */
package libs;

import java.io.IOException;
import java.io.OutputStream;

public class EncodedContent{
   public byte[] data;
   public final int contentType;

   public EncodedContent(int contentType, byte[] data){
      this.data = data;
      this.contentType = contentType;
   }

   /**
    * Only the three listed codes map to a Java charset name; any other code yields null, which
    * callers must handle.
    */
   public static String charsetName(int textEncoding){
      switch(textEncoding){
         case 1252:
            return "Cp1252";
         case 65001:
            return "UTF-8";
         case 65002:
            return "UTF-16";
         default:
            return null;
      }
   }

   public int size(){
      return this.data.length;
   }

   public byte[] writeTo(OutputStream outputstream) throws IOException{
      ByteUtils3.writeBytes(outputstream, this.data, this.data.length);
      // Returns the same array it wrote, not a copy.
      return this.data;
   }

   @Override
   public String toString(){
      String s = "contentType:" + CommonUtils.getMobiSectionName(this.contentType);
      s += "content:" + ByteUtils3.bytesToString(this.data);
      return s;
   }
}
