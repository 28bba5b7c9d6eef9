package libs;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public abstract class Charsets3 {

  /** Cp850 when the platform supports it, otherwise the fallback charset. */
  public static Charset cp850;

  static {
    try {
      "".getBytes("Cp850");
      cp850 = Charset.forName("Cp850");
    } catch (UnsupportedEncodingException e) {
      cp850 = Charsets.fallback;
    }
  }

  /**
   * These copy the Charsets values once, when this class initializes.
   */
  public static final Charset primaryCharset = Charsets.primary;

  public static final Charset tertiaryCharset = Charsets.tertiary;

  public static final Charset quaternaryCharset = Charsets.quaternary;

  public static final Charset secondaryCharset = Charsets.secondary;

  public static final Charset fallbackCharset = Charsets.fallback;

  /** UTF-16 little-endian without a byte order mark, the text of SMB2 and NTLM messages. */
  public static final Charset UTF_16LE = java.nio.charset.StandardCharsets.UTF_16LE;

  /** Same as {@link #UTF_16LE}: the UTF-16 these messages use. */
  public static final Charset UTF16 = UTF_16LE;
}
