/*
 * Builds XML text with tab indentation in a StringBuilder from parser-style callbacks, and also
 * forwards search and key events to a Reader$ReaderListener. onProgress writes a start tag and
 * leaves it open, onFinish adds text, and onResult closes the element, either as a self-closing
 * tag or with an end tag. onError and onNamespaceEnd add and remove namespace pairs that the next
 * start tag declares. tagOpen and depth are shared across these calls, so each onProgress needs a
 * matching onResult.
 */
package libs;

import android.view.KeyEvent;

import com.fenbemex.addons.Reader$ReaderListener;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.commons.text.StringEscapeUtils;
import org.apache.commons.text.translate.CharSequenceTranslator;

public final class XmlWriter implements FindListener, ResultListener {
  public boolean  tagOpen;
  public int      depth = 0;
  /**
   * The no-arg constructor makes target a StringBuilder and state a FormatContext, which the
   * writing methods need; the other constructor makes target a listener, which the forwarding
   * methods need, and a mismatch throws ClassCastException.
   */
  public final java.lang.Object target;
  public final java.lang.Object state;


  public XmlWriter() {
    target = new StringBuilder();
    ((StringBuilder) target).append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
    ArrayList<StringPair> xList = new ArrayList<StringPair>();
    ArrayList<StringPair> yList = new ArrayList<StringPair>();
    state = new FormatContext((byte) 14, false);
    ((FormatContext) state).namespaces = xList;
    ((FormatContext) state).pendingNamespaces = yList;
  }

  public XmlWriter(Reader$ReaderListener a, java.lang.Object b, int c) {
    target = a;
    state = b;
    depth = c;
  }

  @Override
  public void onNamespaceEnd(final MultipartHeader header) {
    // ArrayList.remove matches by equals and removes only the first equal pair from each list.
    final StringPair pair = new StringPair(header.name, header.charset);

    ((ArrayList) ((FormatContext) state).namespaces).remove(pair);

    ((ArrayList) ((FormatContext) state).pendingNamespaces).remove(pair);
  }

  @Override
  public void onReplace(java.lang.String findText, java.lang.String replaceText) {
  }

  @Override
  public void onSearchStart() {
    if (((Reader$ReaderListener) target) != null) {
      ((Reader$ReaderListener) target).onTouched();
    }
  }

  @Override
  public void onFindDone(int count) {
    if (((Reader$ReaderListener) target) != null) {
      ((Reader$ReaderListener) target).onFindDone(count);
    }
  }

  @Override
  public boolean onKeyUp2(final KeyEvent event) {
    if (((Reader$ReaderListener) target) != null)
      ((Reader$ReaderListener) target).onKeyUp2(event);
    // Reports the key as not handled whether or not a listener is set.
    return false;
  }

  @Override
  public void onError(final KeyCredentials credentials) {
    // The pair also goes into pendingNamespaces, so the next start tag declares it as
    // xmlns:first="second".
    final StringPair pair = new StringPair(credentials.first, credentials.second);

    ((ArrayList) ((FormatContext) state).namespaces).add(pair);

    ((ArrayList) ((FormatContext) state).pendingNamespaces).add(pair);
  }

  @Override
  public void onFinish(final SessionRouter result) {
    // Text first closes an open start tag with '>' and is escaped, so "a<b" becomes a&lt;b; with
    // no text, the line gets depth tabs and a newline, plus '>' if a tag was open.
    if (((java.lang.String) result.table) != null) {
      if (tagOpen) {
        ((StringBuilder) target).append('>');
      }
      ((StringBuilder) target).append(StringEscapeUtils.escapeXml10((java.lang.String) result.table));
    } else {
      for (int i = 0; i < depth; ++i) {
        ((StringBuilder) target).append("\t");
      }

      ((StringBuilder) target).append(tagOpen ? ">" : "").append('\n');
    }

    tagOpen = false;
  }

  @Override
  public void onQueryChanged(final java.lang.String text) {
    if (!tagOpen) {
      // When no tag is open, state is used as a ReaderTouchHandler and its gesture detector is
      // scrolled to depth before tagOpen is set.
      ReaderTouchHandler handler = (ReaderTouchHandler) state;
      if (handler.gestureDetector != null) {
        handler.gestureDetector.setScrollPos(depth);
      }
      tagOpen = true;
    }
  }

  @Override
  public void onResult(final KeyCredentials credentials) {
    depth--;

    // An element still open has no content, so it closes as <name />; otherwise an end tag is
    // written with the mapped prefix, or with the namespace itself when no prefix is found.
    if (tagOpen) {
      ((StringBuilder) target).append(" />\n");
    } else {
      ((StringBuilder) target).append("</");
      if (credentials.first != null) {
        final java.lang.String prefix = ((FormatContext) state).getPrefix(credentials.first);
        ((StringBuilder) target).append((prefix != null ? (java.lang.Object) prefix : credentials.first) + ":");
      }
      ((StringBuilder) target).append(credentials.second).append(">\n");
    }

    tagOpen = false;
  }

  @Override
  public void onProgress(final Meta meta) {
    if (tagOpen) {
      ((StringBuilder) target).append(">\n");
    }

    // Indents by the current depth and then increases it, so at depth 2 the tag gets two tabs and
    // depth becomes 3.
    final int indent = depth++;
    for (int i = 0; i < indent; ++i) {
      ((StringBuilder) target).append("\t");
    }

    ((StringBuilder) target).append('<');

    if ((java.lang.String) meta.namespace != null) {
      final java.lang.String prefix = ((FormatContext) state).getPrefix((java.lang.String) meta.namespace);

      if (prefix != null) {
        ((StringBuilder) target).append(prefix).append(":");
      } else {
        ((StringBuilder) target).append((java.lang.String) meta.namespace).append(":");
      }
    }

    ((StringBuilder) target).append((java.lang.String) meta.name);

    // take the namespaces declared since the last element and clear them
    final ArrayList pending = (ArrayList) ((FormatContext) state).pendingNamespaces;
    final java.util.List newNS;
    if (!pending.isEmpty()) {
      final ArrayList copy = new ArrayList<>();
      newNS = copy;
      copy.addAll(pending);
      pending.clear();
    } else {
      newNS = Collections.EMPTY_LIST;
    }

    if (!newNS.isEmpty()) {
      for (final StringPair pair : (java.util.List<StringPair>) newNS) {
        ((StringBuilder) target).append(" xmlns:").append(pair.first).append("=\"").append(pair.second).append("\"");
      }
    }

    tagOpen = true;

    for (final UsbHelper attr : (UsbHelper[]) ((MultiTypeHolder) meta.attributes).value) {
      ((StringBuilder) target).append(" ");

      // The attribute prefix is the mapped prefix, else the namespace string itself; a null or
      // empty result gives an unprefixed name.
      java.lang.String prefix = ((FormatContext) state).getPrefix((java.lang.String) attr.first);
      if (prefix == null) {
        prefix = (java.lang.String) attr.first;
      }

      if (prefix != null && !StringUtils2.isEmpty(prefix)) {
        ((StringBuilder) target).append(prefix).append(':');
      }

      java.lang.String value = (java.lang.String) attr.fifth;
      final CharSequenceTranslator translator = StringEscapeUtils.ESCAPE_XML10;
      java.lang.String escaped;

      // A null value leaves escaped null, which StringBuilder appends as the text null.
      if (value == null) {
        escaped = null;
      } else {
        // Escapes in the manner of CharSequenceTranslator.translate: when the translator consumes
        // nothing, the code point is copied as is; otherwise index moves past as many code points
        // as were consumed.
        try {
          final StringWriter writer = new StringWriter(value.length() * 2);
          final int length = value.length();
          int index = 0;
          while (index < length) {
            final int consumed = translator.translate(value, index, writer);
            if (consumed == 0) {
              final char[] chars = Character.toChars(Character.codePointAt(value, index));
              writer.write(chars);
              index += chars.length;
              continue;
            }
            for (int n = 0; n < consumed; n++) {
              index += Character.charCount(Character.codePointAt(value, index));
            }
          }
          escaped = writer.toString();
        } catch (IOException e) {
          // On an IOException the method returns, so the remaining attributes are not written.
          Errors.handle(e);
          return;
        }
      }

      ((StringBuilder) target).append((java.lang.String) attr.second);
      ((StringBuilder) target).append('=');
      ((StringBuilder) target).append('"');
      ((StringBuilder) target).append(escaped);
      ((StringBuilder) target).append('"');
    }
  }
}
