/*
 * Parses ilst metadata boxes for a sink that must be an IlstSink. A box whose type, or first four
 * data bytes, names a tag in AtomTags.fieldCodes sets currentKey. A later data box is then decoded
 * and stored under that tag's field code. currentKey is the only state carried between parseBox
 * calls, so boxes must arrive in file order. An unknown name clears it.
 */
package libs;

import java.io.IOException;
import java.util.HashMap;

public final class IlstAtomParser extends AtomHandler {
  public java.lang.String currentKey;

  public IlstAtomParser(BlockSink sink, byte contextFlag) {
    super(sink, contextFlag);
  }

  @Override
  public final AtomHandler parseBox(AtomHeader header, byte[] data) throws IOException {
    java.lang.String type = header.type;
    if (data != null) {
      ByteReader2 reader = new ByteReader2(0, data);
      if (type.equals("data") && currentKey != null) {
        IlstSink sink = (IlstSink) this.sink;
        // The first four bytes give the value's type indicator and the next four are skipped, so
        // the value is the remaining data.length - 8 bytes.
        int varIntVal = reader.readInt();
        reader.skip(4L);
        int fieldCode = ((Integer) AtomTags.fieldCodes.get(currentKey)).intValue();
        byte[] valueBytes = reader.readBytes(data.length - 8);
        // Type 1 marks a text value.
        if (varIntVal == 1) {
          java.lang.String strValue = new java.lang.String(valueBytes, Charsets.TEXT);
          sink.put(fieldCode, strValue);
          return this;
        } else {
          sink.put(fieldCode, valueBytes);
          return this;
        }
      } else {
        java.lang.String key = new java.lang.String(reader.readBytes(4));
        currentKey = AtomTags.fieldCodes.containsKey(key) ? key : null;
        return this;
      }
    } else {
      if (AtomTags.fieldCodes.containsKey(type)) {
        currentKey = type;
      } else {
        currentKey = null;
      }
      return this;
    }
  }

  @Override
  public final boolean isDataAtom(AtomHeader header) {
    return header.type.equals("data");
  }

  @Override
  public final boolean isMetadataAtom(AtomHeader header) {
    HashMap tagMap = AtomTags.fieldCodes;
    java.lang.String key = header.type;
    boolean contains = tagMap.containsKey(key);
    boolean isIlst = key.equals("ilst");
    return contains || isIlst;
  }
}
