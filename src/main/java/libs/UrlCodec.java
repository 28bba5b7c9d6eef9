package libs;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** Percent-encoding as OAuth 1 signs it (RFC 3986: spaces as %20, "~" left alone). */
public final class UrlCodec {

    private UrlCodec() {
    }

    public static String encode(String text, String charset) throws UnsupportedEncodingException {
        return URLEncoder.encode(text, charset).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }
}
