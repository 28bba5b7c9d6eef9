/*
 * Serializes and parses a frame made of an encoding byte, a three-character language code, a
 * terminated summary text and then the lyric text, with TagHeader handling both texts. toBytes
 * sizes the buffer in one pass and then encodes the same parts again to fill it. fromBytes
 * reverses this and takes the encoding for both texts from byte 0. equals and hashCode cover the
 * three fields on top of the inherited state.
 */
package libs;

import java.io.UnsupportedEncodingException;

public final class LyricsFrame extends BaseRecord
{
  public java.lang.String language;
  public TagHeader summary, lines;
  
    @Override
    public final byte[] toBytes()
    {
      // With no summary, 5 bytes hold the encoding, the three language bytes and a single zero
      // byte; with a summary, the size is 4 plus its bytes. The lines bytes are added in both
      // cases, for example 4 + 6 + 10 = 20.
      int offset = 5;
      if(summary != null)
      {
        byte[] j = summary.toBytes(true, true);
        offset = 4 + j.length;
      }
      if(lines != null)
      {
        byte[] j = lines.toBytes(true, false);
        offset += j.length;
      }
      byte[] cacheData = new byte[offset];
      // The encoding byte comes from lines only, so with no lines it is 0 even when the summary
      // has another encoding.
      if(lines != null)
      {
        cacheData[0] = lines.encoding;
      }
      else
      {
        cacheData[0] = 0;
      }
      java.lang.String s;
      // Forces the language to exactly three characters: null becomes "eng", longer values are
      // cut, and shorter ones are padded with NUL, so "de" becomes "de\0".
      if(language == null)
      {
        s = "eng";
      }
      else if(language.length() > 3)
      {
        s = language.substring(0, 3);
      }
      else if(language.length() < 3)
      {
        StringBuffer sb = new StringBuffer(language);
        while(sb.length() < 3)
        {
          sb.append('\0');
        }
        s = sb.toString();
      }
      else
      {
        s = language;
      }
      // If the encoding fails, the language bytes are left as the zeros of the new array.
      try
      {
        ByteCodec.writeString(cacheData, s, 3, 1);
      } catch (UnsupportedEncodingException impossible)
      {
      }

      int currentOffset;
      if(summary != null)
      {
        // The summary is encoded again with the same flags, so its length matches the length used
        // when sizing the buffer.
        byte[] j = summary.toBytes(true, true);
        ByteCodec.copyInto(j.length, 4, j, cacheData);
        currentOffset = 4 + j.length;
      }
      else
      {
        cacheData[4] = 0;
        currentOffset = 1 + 4;
      }
      if(lines != null)
      {
        byte[] j = lines.toBytes(true, false);
        ByteCodec.copyInto(j.length, currentOffset, j, cacheData);
      }
      return cacheData; 
    }

    @Override
    public final void fromBytes(byte[] data)
    {
      try
      {
        // The language comes from the three bytes after the encoding byte; an unsupported charset
        // leaves it empty.
        language = ByteCodec.readString(1, 3, data);
      } catch (UnsupportedEncodingException e)
      {
        language = "";
      }

      int currentOffset;
      // The summary terminator is searched for from offset 4 using the encoding in byte 0. A
      // result below 4 is taken as an empty summary, and the lines then start at byte 5.
      int size = ByteCodec.indexOfTerminator(4, data[0], data);
      if(size < 4)
      {
        summary = new TagHeader(data[0]);
        currentOffset = 1 + 4;
      }
      else
      {
        summary = new TagHeader(data[0],
                                        ByteCodec.subArray(4, size - 4, data));
        // The lines start after the summary and its terminator, whose length is given by
        // summary.terminator().
        currentOffset = size + summary.terminator().length;
      }
      // Everything from currentOffset to the end of the data becomes the lines text.
      lines = new TagHeader(data[0],
                                    ByteCodec.subArray(currentOffset, data.length
                                                                            - currentOffset, data));
    }

  public LyricsFrame(boolean unsynchronization)
  {
    super(unsynchronization);
  }

  
  
  
    /**
     * Checks the inherited equality first, then the exact class, then lines, summary and language,
     * treating two nulls as equal.
     */
    @Override
    public final boolean equals(java.lang.Object obj)
    {
      if(this == obj)
      {
        return true;
      }
      if(!super.equals(obj))
      {
        return false;
      }
      Class nbClass = obj.getClass();
      if(LyricsFrame.class != nbClass)
      {
        return false;
      }
      LyricsFrame other = (LyricsFrame) obj;
      if(lines == null)
      {
        if(other.lines != null)
        {
          return false;
        }
      }
      else if(!lines.equals(other.lines))
      {
        return false;
      }
      if(summary == null)
      {
        if(other.summary != null)
        {
          return false;
        }
      }
      else if(!summary.equals(other.summary))
      {
        return false;
      }
      if(language == null)
      {
        if(other.language != null)
        {
          return false;
        }
      }
      else if(!language.equals(other.language))
      {
        return false;
      }
      return true;
    }

   @Override
    public final int hashCode()
    {
      // Mixes the same three fields that equals compares, so equal frames hash alike.
      final int prime = 31;
      int result = super.hashCode();
      result = prime * result + ((lines == null) ? 0 : lines.hashCode());
      result = prime * result + ((summary == null) ? 0 : summary.hashCode());
      result = prime * result + ((language == null) ? 0 : language.hashCode());
      return result;
    }

   
}
