/*
 * Frame holding one text value, set either directly or by parsing an atom header followed by a
 * data atom, and written back as bytes in the default charset.
 */
package libs;

import java.nio.ByteBuffer;

public class TextFrame extends AbstractFrame implements Labeled {
  public java.lang.String text;

  public TextFrame(java.lang.String id, ByteBuffer data)
  {
       super(id,data);
  }

  public TextFrame(java.lang.String id, java.lang.String data)
  {
    super(id);
    text = data;
  }

  @Override
  public FrameType getFrameType()
  {
    return FrameType.TEXT;
  }

  @Override
  public void parse(ByteBuffer buffer)
  {
    // The header is read first, and the DataAtom is then built from that header and the rest of
    // the buffer.
    AtomHeader encoding = new AtomHeader();
    encoding.read(buffer);
    DataAtom dataAtom = new DataAtom(encoding, buffer);
    text = dataAtom.value;
  }

  @Override
  public byte[] toBytes()
  {
    byte[] content = ByteUtils3.getBytes(text, Charsets.DEFAULT);
    return content;
  }

  @Override
  public final java.lang.String getText()
  {
    return text;
  }

  @Override
  public final boolean isEmpty()
  {
    // Text made only of whitespace counts as empty; a null text throws here.
    return text.trim().equals("");
  }

  @Override
  public final java.lang.String toString()
  {
    return text;
  }
}
