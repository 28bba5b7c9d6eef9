/*
 * Form-encodes text. Letters, digits, space, '-', '_', '.' and '*' pass through, with space
 * written as '+'. Every run of other characters is encoded in the given charset and written as
 * uppercase %XX bytes. The static block fills the safe set once, before any call. If nothing
 * changes, the original string instance is returned.
 */
package libs;

import java.io.CharArrayWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.BitSet;
import java.util.Objects;

public abstract class UrlEncoder {
   /**
    * Indexed by char value. Only bits below 256 can be set, so any char from 256 upward is always
    * encoded.
    */
   public static final BitSet safeChars = new BitSet(256);

   /**
    * Both illegal and unsupported charset names come back as UnsupportedEncodingException carrying
    * the name.
    */
   public static java.lang.String encodeNamed(java.lang.String content, java.lang.String charset) throws UnsupportedEncodingException {
      try {
         return encode(content, Charset.forName(charset));
      } catch (IllegalCharsetNameException e) {
         throw new UnsupportedEncodingException(charset);
      } catch (UnsupportedCharsetException e) {
         throw new UnsupportedEncodingException(charset);
      }
   }

   // Form-encodes the value: safe characters stay, a space becomes '+', everything else becomes %XX bytes.
   public static java.lang.String encode(java.lang.String value, Charset charset) {
      Objects.requireNonNull(charset, "charset");
      boolean needToChange = false;
      StringBuilder out = new StringBuilder(value.length());
      // Reused for every unsafe run; it is reset after each run is written.
      CharArrayWriter charArrayWriter = new CharArrayWriter();
      int i = 0;

      while (i < value.length()) {
         char c = value.charAt(i);
         if (safeChars.get(c)) {
            if (c == ' ') {
               c = '+';
               needToChange = true;
            }

            out.append(c);
            i++;
         } else {
            // Collects the longest run of unsafe characters, so multi-char sequences reach the
            // charset together.
            do {
               charArrayWriter.write(c);
               // A high surrogate is paired with a following low surrogate, so the whole code
               // point is encoded. A lone surrogate is written alone.
               if (c >= '\ud800' && c <= '\udbff' && i + 1 < value.length()) {
                  char trailingChar = value.charAt(i + 1);
                  if (trailingChar >= '\udc00' && trailingChar <= '\udfff') {
                     charArrayWriter.write(trailingChar);
                     i++;
                  }
               }

               i++;
            } while (i < value.length() && !safeChars.get(c = value.charAt(i)));

            charArrayWriter.flush();
            java.lang.String str = new java.lang.String(charArrayWriter.toCharArray());
            byte[] ba = StringUtils2.toBytesSafely(str, charset);

            for (int j = 0; j < ba.length; j++) {
               out.append('%');
               // Masking with 15 after the shift removes sign extension. For example, byte 0xE9
               // (-23) >> 4 is -2, and -2 & 15 is 14, which gives 'e'.
               char ch = Character.forDigit(ba[j] >> 4 & 15, 16);
               if (Character.isLetter(ch)) {
                  // forDigit yields lowercase a to f; subtracting 32 turns it into uppercase, so
                  // 'e' becomes 'E'.
                  ch = (char)(ch - 32);
               }

               out.append(ch);
               ch = Character.forDigit(ba[j] & 15, 16);
               if (Character.isLetter(ch)) {
                  ch = (char)(ch - 32);
               }

               out.append(ch);
            }

            charArrayWriter.reset();
            needToChange = true;
         }
      }

      // Returns the input itself when every character was safe and none was a space.
      return needToChange ? out.toString() : value;
   }

   static {
      // Sets the ASCII ranges a to z, A to Z, and then 0 to 9 in the following loops.
      for (int i = 97; i <= 122; i++) {
         safeChars.set(i);
      }

      for (int i = 65; i <= 90; i++) {
         safeChars.set(i);
      }

      for (int i = 48; i <= 57; i++) {
         safeChars.set(i);
      }

      // Space, '-', '_', '.' and '*' are the only safe punctuation.
      safeChars.set(32);
      safeChars.set(45);
      safeChars.set(95);
      safeChars.set(46);
      safeChars.set(42);
      TextEncoding.DEFAULT.name();
   }
}
