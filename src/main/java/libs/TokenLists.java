package libs;

import java.util.Locale;

/**
 * Look-ups in comma lists such as ",png,jpg,gif,": a token matches when the list holds it between
 * two separators.
 */
public final class TokenLists {

    private TokenLists() {
    }

    /**
     * Whether list holds token, compared in lower case of locale. The needle is built in builder
     * (which starts with the leading separator) as separator + token + separator.
     */
    public static boolean containsToken(String token, Locale locale, StringBuilder builder, String separator, String list) {
        if (token == null || list == null) {
            return false;
        }
        builder.append(token.toLowerCase(locale)).append(separator);
        return list.toLowerCase(locale).contains(builder);
    }
}
