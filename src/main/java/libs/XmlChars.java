package libs;

/**
 * XML character validation.
 */
abstract public class XmlChars {

  /**
   * The tables cover only chars 0 to 255 and are built once; higher chars use the range checks
   * below.
   */
  public final static boolean[] nameCharTable = new boolean[256];
  public final static boolean[] nameStartCharTable = new boolean[256];
  static {
    for (char i = 0; i < nameCharTable.length; i = (char) (i + 1)) {
      nameStartCharTable[i]
          = i == ':' // colon
          || 'A' <= i && i <= 'Z' // upper case
          || i == '_' // underscore
          || 'a' <= i && i <= 'z' // lower case
          || 0xC0 <= i && i <= 0xD6
          || 0xD8 <= i && i <= 0xF6
          || 0xF8 <= i && i <= 0xFF;
      nameCharTable[i]
          = nameStartCharTable[i]
          || i == '-' // hyphen
          || i == '.' // period
          || '0' <= i && i <= '9' //  digits
          || i == 0xB7;
    }
  }

  public static boolean isControlChar(char c) {
    // This is true for C0 controls and DEL, but false for tab, LF and CR.
    return c <= 0x1F || c == 0x7F
        ? c != '\t' && c != '\n' && c != '\r' : false;
  }

  /**
   * Returns true if the specified character is a valid XML name character.
   *
   * @param c character to check
   * @return a boolean value
   */
  public static boolean isNameChar(char c) {
    return c <= 255 && nameCharTable[c]
        || isNameStartChar(c)
        || 0x0300 <= c && c <= 0x036F
        || 0x203F <= c && c <= 0x2040;
  }

  /**
   * Returns true if the specified character is a valid XML name start character.
   *
   * @param c character to check
   * @return a boolean value
   */
  public static boolean isNameStartChar(char c) {
    return c <= 255 && nameStartCharTable[c]
        || 0x100 <= c && c <= 0x2FF || 0x370 <= c && c <= 0x37D
        || 0x37F <= c && c <= 0x1FFF
        || 0x200C <= c && c <= 0x200D
        || 0x2070 <= c && c <= 0x218F || 0x2C00 <= c && c <= 0x2FEF
        || 0x3001 <= c && c <= 0xD7FF || 0xF900 <= c && c <= 0xFDCF || 0xFDF0 <= c && c <= 0xFFFD
        || 0x10000 <= c && c <= 0xEFFFF;
  }

  /**
   * Return true if the specified string is a valid name without a colon.
   *
   * @param s string to check
   * @return a boolean value
   */
  public static boolean isValidName(String s) {

    // Colons are allowed by the name tables but rejected here. An empty string passes.
    if (s.length() > 0 && (!isNameStartChar(s.charAt(0)) || s.charAt(0) == ':')) {
      return false;
    }
    for (int i = 1; i < s.length(); i++) {
      if (!isNameChar(s.charAt(i)) || s.charAt(i) == ':') {
        return false;
      }
    }
    return true;
  }

  /**
   * Normalizes a language tag: removes spaces, turns '_' into '-', upper-cases the
   * second subtag and lower-cases the rest.
   *
   * @param name String
   * @return String
   */
  public static String formatLanguageTag(String name) {
    StringBuffer sb;
    int      i;
    char       c;
    int        n;
    // "x-default" is returned unchanged.
    if ("x-default".equals(name)) {
      return name;
    }
    sb = new StringBuffer();
    // n counts subtags. Only the second one is upper-cased, so "zh_hans cn" becomes "zh-HANScn"
    // and "en_us" becomes "en-US".
    n = 1;
    for (i = 0; i < name.length(); i++) {
      c = name.charAt(i);
      if (c == ' ') {
        continue;
      } else if (c == '-' || c == '_') {
        sb.append('-');
        n++;
      } else if (n == 2) {
        sb.append(Character.toUpperCase(name.charAt(i)));
      } else {
        sb.append(Character.toLowerCase(name.charAt(i)));
      }
    }
    return sb.toString();
  }

  /**
   * Parse a parameter (?LLL="vvv") and return (LLL,vvv)
   *
   * @param parameter String
   * @return String[]
   */
  public static String[] parseParameter(String parameter) {
    int i0 = parameter.indexOf('=');
    // The name runs from index 1, or index 2 when char 1 is '?', up to the first '='. The char
    // after '=' is the delimiter.
    String name = parameter.substring(parameter.charAt(1) == '?' ? 2 : 1, i0);
    char delimiter = parameter.charAt(i0 + 1);
    int i = i0 + 2;
    // The last two chars are excluded, and a doubled delimiter collapses to one. So (?n='a''b')
    // yields {"n", "a'b"}.
    int n = parameter.length() - 2;
    StringBuffer sb = new StringBuffer(n - i0);
    while (i < n) {
      sb.append(parameter.charAt(i));
      i++;
      if (parameter.charAt(i) == delimiter) {
        i++;
      }                                               // remove escapes.
    }
    return new String[]{name, sb.toString()};
  }

}
